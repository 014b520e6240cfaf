/*
 * Loads quote posts from a local SQLite database into a RecyclerView and opens a details screen
 * when a post is tapped. onCreateView first makes sure the database file exists by copying the
 * bundled "vadan.db" asset into the app's database path. Only then does get_love_quotes read every
 * row into items, and after that MyAdapter is attached over that list with this fragment as its
 * click listener. The inner StoreAdapter shows LoveQuotesResponse rows with Glide thumbnails and a
 * favorite button that calls the like endpoint through ApiClient. getSearch swaps StoreAdapter in
 * with a title-filtered list.
 */
package com.welvirix.lovequotes.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.firebase.database.DatabaseReference;
import com.welvirix.lovequotes.R;
import com.welvirix.lovequotes.adapter.MyAdapter;
import com.welvirix.lovequotes.adapter.SelectListner;
import com.welvirix.lovequotes.database.MyDatabaseHelper;
import com.welvirix.lovequotes.response.LoveQuotesResponse;
import com.welvirix.lovequotes.service.ApiClient;
import com.welvirix.lovequotes.sub_activity.DetailsActivity;
import com.welvirix.lovequotes.utils.Posts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

public class LoveFragment extends Fragment implements SelectListner {

    private static final String TAG = "HomeFragment";
    private static final String URL = "https://quotes.example/app/get_love_quotes.php";
    /**
     * StoreAdapter over responses; getSearch replaces it with one over the filtered rows.
     */
    private StoreAdapter mAdapter;
    private ArrayList<String> image_path_list;

    RecyclerView recyclerView;
    /**
     * Source list that getSearch filters and StoreAdapter reads; created empty in onCreateView.
     */
    private List<LoveQuotesResponse> responses;
    private List<LoveQuotesResponse> responseList_photo;

    private SearchView searchView = null;

    /**
     * Rows read from the local database. The same list instance is handed to MyAdapter, and
     * get_love_quotes clears and refills it in place.
     */
    List<Posts> items = new ArrayList<>();
    MyDatabaseHelper myDB;

    /**
     * Scratch fields overwritten for each cursor row in get_love_quotes before a Posts is built
     * from them.
     */
    String num,id,like,status,category,img,title,date,uname,uid;

    /**
     * The two parameters are not stored; the returned fragment carries an empty arguments bundle.
     */
    public static LoveFragment newInstance(String param1, String param2) {
        LoveFragment fragment = new LoveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LoveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        responses = new ArrayList<>();
        responseList_photo = new ArrayList<>();
        image_path_list = new ArrayList<>();

        mAdapter = new StoreAdapter(getActivity(), responses, image_path_list);

        myDB = new MyDatabaseHelper(getContext());

        // On first run, copy the bundled database from assets
        if(!FacebookSdk.getApplicationContext().getDatabasePath("vadan.db").exists()){
            // Opening and closing the database through the helper before the copy lets the
            // database file and its folder be created, so the output stream can open that path.
            // Closing it also releases the file before it is overwritten.
            myDB.getReadableDatabase();
            myDB.close();
            // A failed copy only shows a toast; get_love_quotes still runs against whatever
            // database exists.
            if(copyDBFromResource(getContext())){
                System.out.println("Copy database succes");
            }else{
                Toast.makeText(getContext(),"Copy data error",Toast.LENGTH_SHORT).show();
            }
        }

        // Runs synchronously on the main thread.
        get_love_quotes();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // items was filled above before this adapter is built, so all rows show at first layout
        // without a change notification. Passing this as the SelectListner routes row taps to
        // onItemClicked.
        recyclerView.setAdapter(new MyAdapter(FacebookSdk.getApplicationContext(), items, this));

        return view;
    }

    /**
     * Streams the asset into the database path in 1024-byte chunks, overwriting any file there,
     * and returns false only on IOException. A 2500-byte asset is written as 1024, 1024 and 452
     * bytes, and the loop stops when read returns -1 at end of stream.
     */
    private boolean copyDBFromResource(Context context) {
        String outFileName = context.getDatabasePath("vadan.db").getPath();
        try (InputStream inputStream = context.getAssets().open("vadan.db");
             OutputStream outputStream = Files.newOutputStream(Paths.get(outFileName))) {
            byte[] buff = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ends the whole app process, not just this screen.
     */
    private void logout() {
        System.exit(0);
    }

    /**
     * Binds LoveQuotesResponse rows to the love_list layout. It keeps the list reference it was
     * given rather than a copy, so it reads whatever that list holds at bind time.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        private Context context;
        private List<LoveQuotesResponse> loveQuotes;
        private ArrayList<String> image_paths;
        /**
         * Firebase location that uploadFavorite pushes favorites under.
         */
        private DatabaseReference databaseQuotes;

        StoreAdapter(Context context, List<LoveQuotesResponse> loveQuotes, ArrayList<String> image_paths) {
            this.context = context;
            this.loveQuotes = loveQuotes;
            this.image_paths = image_paths;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.love_list, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * push() generates a new unique child key. The record is built with that key in its
         * user_id slot and written under the same key, so each favorite becomes a separate child.
         */
        private void uploadFavorite(String photo) {

            String key = databaseQuotes.push().getKey();
            LoveQuotesResponse loveQuotesResponse = new LoveQuotesResponse(photo, key);
            databaseQuotes.child(key).setValue(loveQuotesResponse);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // position is captured at bind time; the click listeners below read
            // loveQuotes.get(position) for that same row when tapped.
            final LoveQuotesResponse response = this.loveQuotes.get(position);
            holder.title.setText(response.title);
            holder.date.setText(response.date);
            // like_count is a String, so a missing count shows as "null".
            holder.count_of_favorite.setText(String.valueOf(response.like_count));
            // Holders are recycled, so the flag and button are reset on every bind. Otherwise a
            // reused holder would keep the liked state of the row it showed before.
            holder.isClickFavoriteButton = false;
            holder.favorite.setEnabled(true);
            holder.favorite.setBackgroundResource(R.drawable.ic_favorite_n);

            // Glide loads the photo URL asynchronously into the thumbnail.
            Glide.with(context).load(response.photo).into(holder.thumbnail);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("activity", "home");
                    // Sends the count as currently displayed, which includes a like added on this
                    // screen.
                    intent.putExtra("count", holder.count_of_favorite.getText());
                    intent.putExtra("quotes_image", loveQuotes.get(position).photo);
                    intent.putExtra("quotes_user_name", loveQuotes.get(position).user_name);
                    // After the details screen starts, the host activity is finished; the cast
                    // relies on context being the Activity passed in from getActivity().
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });

            holder.favorite.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The flag turns true only after a successful like, so later taps on this
                    // holder send no request.
                    if (!holder.isClickFavoriteButton) {
                        // The filled icon appears before the server answers and is put back to the
                        // empty one if the call fails.
                        holder.favorite.setBackgroundResource(R.drawable.ic_favorite_y);

                        // The Integer id is unboxed to the long the endpoint takes. enqueue runs
                        // the request off the main thread and delivers the callback on it.
                        retrofit2.Call<ResponseBody> call = ApiClient.getApiService().likePost(loveQuotes.get(position).id);
                        call.enqueue(new retrofit2.Callback<ResponseBody>() {
                            @Override
                            public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                                // isSuccessful is true only for HTTP status codes 200 to 299; any
                                // other code reverts the icon as a failure does.
                                if (response.isSuccessful()) {
                                    holder.isClickFavoriteButton = true;
                                    holder.favorite.setBackgroundResource(R.drawable.ic_favorite_y);
                                    uploadFavorite(loveQuotes.get(position).photo);
                                    // Disabling the button blocks further likes until the holder
                                    // is bound again, where it is re-enabled.
                                    holder.favorite.setEnabled(false);
                                    // The new count is parsed from the displayed text, so "12"
                                    // becomes "13".
                                    holder.count_of_favorite.setText(String.valueOf(Integer.parseInt(holder.count_of_favorite.getText().toString()) + 1));
                                } else {
                                    holder.isClickFavoriteButton = false;
                                    holder.favorite.setBackgroundResource(R.drawable.ic_favorite_n);
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                                // Network or conversion errors land here; the flag stays false so
                                // the user can tap again.
                                holder.isClickFavoriteButton = false;
                                holder.favorite.setBackgroundResource(R.drawable.ic_favorite_n);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return loveQuotes.size();
        }

        /**
         * The review and delete views are hidden for every row this holder shows.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title,review, date;
            public ImageView thumbnail,delete;
            public TextView count_of_favorite;
            private ImageView favorite;
            /**
             * Null until onBindViewHolder sets it to false; true only after a successful like.
             */
            private Boolean isClickFavoriteButton;


            MyViewHolder(View view) {
                super(view);

                title = view.findViewById(R.id.title);
                date = view.findViewById(R.id.date);
                thumbnail = view.findViewById(R.id.quotes_image);
                count_of_favorite = view.findViewById(R.id.count_of_favorite);
                review = view.findViewById(R.id.review);
                favorite = view.findViewById(R.id.favorite);
                delete = view.findViewById(R.id.delete);
                review.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Matches the lowercased text against the lowercased title, so "Love" matches "love". With no
     * searchView, every row is shown. Each call builds a new adapter and a one-column layout.
     */
    private void getSearch(String text) {
        List<LoveQuotesResponse> listSearch = new ArrayList<>();
        if (searchView != null) {
            for (LoveQuotesResponse loveQuotesResponse : responses) {
                if (loveQuotesResponse.title.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                    listSearch.add(loveQuotesResponse);
                }
            }
        }else{
            // With no search view the adapter gets the responses list itself, not a copy.
            listSearch = responses;
        }
        mAdapter = new StoreAdapter(getActivity(), listSearch , image_path_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Setting this adapter replaces the MyAdapter from onCreateView, so the list then shows
        // LoveQuotesResponse rows instead of Posts.
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Reads every row that readAllData1 returns, mapping cursor columns 0 to 9 by position into
     * the Posts constructor, so reordering the query's columns would shift the fields. Any
     * exception is only printed, and rows added before it stay in items.
     */
    private void get_love_quotes() {

        items.clear();
        try {

            Cursor cursor = myDB.readAllData1();
            // With zero rows the loop is skipped and items stays empty from the clear above.
            if(cursor.getCount()!=0){
                while(cursor.moveToNext()){
                    num = cursor.getString(0);
                    id = cursor.getString(1);
                    like = cursor.getString(2);
                    status = cursor.getString(3);
                    category = cursor.getString(4);
                    img = cursor.getString(5);
                    title = cursor.getString(6);
                    date = cursor.getString(7);
                    uname = cursor.getString(8);
                    uid = cursor.getString(9);

                    items.add(new Posts(num,id,like,status,category,img,title,date,uname,uid));

                }
            }
            cursor.close();
            // Closes through the helper once every row has been copied into Posts objects, since
            // nothing reads the cursor afterwards.
            myDB.closeDatabase();


        }catch (Exception e){

            e.printStackTrace();
        }

    }

    /**
     * Deletes the cache directory recursively, including the directory itself; errors are printed,
     * not thrown.
     */
    private static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete that stops at the first entry it cannot remove and returns false. A null
     * path, or one that is neither a file nor a directory, also gives false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String s : children) {
                boolean success = deleteDir(new File(dir, s));
                if (!success) {
                    return false;
                }
            }
            // A directory is deleted only after its children, since File.delete fails on a
            // non-empty directory.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onItemClicked(Posts item) {

        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        // Passes the post's num, column 0 of its database row, under the "id" key rather than the
        // separate id column.
        intent.putExtra("id" , item.getNum());
        startActivity(intent);


    }
}
