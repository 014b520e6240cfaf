/*
 * Loads quote posts from a bundled SQLite file into a RecyclerView and opens DetailsActivity when
 * a post is tapped. When the view is first created, if no "vadan.db" exists in the database
 * directory, the helper is opened and closed and then the asset copy is written to that path; only
 * after that does get_love_quotes read rows from readAllData2 into items, which MyAdapter shows
 * with this fragment as its click listener. getSearch and the inner StoreAdapter form a second
 * path that binds LoveQuotesResponse objects, loads photos with Glide and sends a like request
 * through ApiClient when the favorite button is pressed.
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
import com.innovazense.fbadsadapter.FBNativeAdAdapter;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SelectListner so the fragment itself can be handed to MyAdapter and receive taps in
 * onItemClicked.
 */
public class HeartBreakFragment extends Fragment implements SelectListner {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final String URL = "https://quotes.example/api/get_love_quotes.php";
    /**
     * Created empty in onCreateView and passed by reference to mAdapter; getSearch filters this
     * same list.
     */
    private List<LoveQuotesResponse> responses;
    private List<LoveQuotesResponse> responseList_photo;
    /**
     * Passed unchanged to every StoreAdapter this fragment builds.
     */
    private ArrayList<String> image_path_list;

    /**
     * While this is null, getSearch does not filter and binds the full responses list.
     */
    private SearchView searchView = null;

    private StoreAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * The same list instance is cleared and refilled by get_love_quotes and handed to MyAdapter in
     * onCreateView.
     */
    List<Posts> items = new ArrayList<>();
    MyDatabaseHelper myDB ;
    /**
     * Scratch fields that get_love_quotes overwrites for each cursor row, so afterwards they hold
     * the values of the last row read.
     */
    String  num, date, id, title, des, status, img, like, category, uid, uname;

    /**
     * Returns a new fragment with an empty arguments Bundle attached.
     */
    public static HeartBreakFragment newInstance(String param1, String param2) {
        HeartBreakFragment fragment = new HeartBreakFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
        // Asks the host to call this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        responses = new ArrayList<>();
        responseList_photo = new ArrayList<>();
        image_path_list = new ArrayList<>();
        // The adapter holds responses itself, not a copy, so it sees changes made to that list.
        mAdapter = new StoreAdapter(getActivity(), responses,image_path_list);

        FBNativeAdAdapter.Builder.with(getString(R.string.fb_native_ad_id),mAdapter).adItemInterval(10).build();



        myDB = new MyDatabaseHelper(getContext());

        // The copy runs only when the file is absent, so later launches keep the existing database
        // file.
        if(!FacebookSdk.getApplicationContext().getDatabasePath("vadan.db").exists()){
            // The helper's database is opened and closed before the copy, so the copy writes to a
            // path that no open connection is holding. Files.newOutputStream does not create
            // missing parent directories.
            myDB.getReadableDatabase();
            myDB.close();

            // If the copy fails the user sees a short toast, but get_love_quotes still runs
            // against whatever file is there.
            if(copyDBFromResource(getContext())){
                System.out.println("Copy database succes");
            }
            else{
                Toast.makeText(getContext(), "Copy data error", Toast.LENGTH_SHORT).show();
            }

        }
        // Must follow the copy step so that on first launch the cursor reads the copied data.
        get_love_quotes();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The application context and this listener go to MyAdapter, so a tapped row reaches
        // onItemClicked.
        recyclerView.setAdapter(new MyAdapter(FacebookSdk.getApplicationContext(),items ,  this));


        return v;
    }

    /**
     * Streams the "vadan.db" asset to the database path. Files.newOutputStream with no options
     * creates the file or truncates an existing one. Returns true only if the whole copy finished
     * without an IOException.
     */
    private boolean copyDBFromResource(Context context) {

        boolean success = false;

        String outFileName = context.getDatabasePath("vadan.db").getPath();

        try (InputStream inputStream = 	context.getAssets().open("vadan.db");
             OutputStream outputStream = Files.newOutputStream( Paths.get(outFileName) )) {

            byte[] buff = new byte[1024];
            int    len  = 0;
            // read returns the count of bytes filled, or -1 at the end. For example, a 2500-byte
            // asset is written as 1024, 1024 and then 452 bytes before the loop stops.
            while ( ( len = inputStream.read( buff ) ) > 0 ) {
                outputStream.write( buff, 0, len );
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // Reached only after every write and the flush succeed; any IOException skips it and
            // the method returns false.
            success = true;
        }
        catch ( IOException ex ) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Ends the whole app process with exit status 0, not just this fragment.
     */
    private void logout() {
        System.exit(0);
    }


    /**
     * Rebuilds the list from responses filtered by title. Titles and the query are lowercased with
     * the default locale, so "Love" matches a title "love you". With no SearchView every response
     * is shown unfiltered.
     */
    private void getSearch(String query) {
        List<LoveQuotesResponse> filteredModelList = new ArrayList<>();
        if (searchView != null) {

            for (LoveQuotesResponse model : responses) {
                if (model.title.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                    filteredModelList.add(model);
                }
            }
        } else {
            filteredModelList = responses;
        }

        // A fresh adapter is built on every call. An empty query keeps every title, because
        // contains("") is always true.
        mAdapter = new StoreAdapter(getActivity(), filteredModelList,image_path_list);

        FBNativeAdAdapter adapter = FBNativeAdAdapter.Builder.with(getString(R.string.fb_native_ad_id),mAdapter).adItemInterval(10).build();

        // A one-span grid acts as a single column, and this replaces both the LinearLayoutManager
        // and the MyAdapter set in onCreateView.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Clears items, then appends one Posts per cursor row. Any exception is only printed, so items
     * keeps the rows added before the failure.
     */
    private void get_love_quotes() {
        items.clear();
        try
        {
            Cursor res =  myDB.readAllData2();
            // With zero rows the loop is skipped, but the cursor and the database are still
            // closed.
            if(res.getCount() != 0)
            {
                while (res.moveToNext()){
                    // Columns are read by index 0 to 9, so the column order of readAllData2's
                    // query and the Posts constructor's argument order must both match these
                    // positions.
                    num = res.getString(0);
                    id = res.getString(1);
                    like = res.getString(2);
                    status = res.getString(3);
                    category = res.getString(4);
                    img = res.getString(5);
                    title = res.getString(6);
                    date = res.getString(7);
                    uname = res.getString(8);
                    uid = res.getString(9);
                    items.add( new Posts( num,  id,  like,  status,  category,  img,  title,  date,  uname,  uid));
                }
            }
            // The cursor is closed before the helper's database is closed.
            res.close();
            myDB.closeDatabase();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Deletes the app cache directory, including the directory itself, and only prints any
     * exception thrown.
     */
    private static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first. For a directory a holding file b and empty directory c, it deletes b,
     * then c, then a, and returns true only if all three deletions succeed. It stops and returns
     * false at the first failure, leaving the remaining entries in place. A null or missing path
     * returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onItemClicked(Posts item) {
        // Only the post's getNum value is sent, under the extra key "id".
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("id", item.getNum());
        startActivity(intent);
    }


    /**
     * Inflates love_list rows for a LoveQuotesResponse list that it holds by reference, and
     * handles thumbnail taps and likes.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, date, count_of_favorite, review;
            ImageView thumbnail, favorite , delete;
            /**
             * Set to true only after a successful like response; while it is true, the click
             * handler sends no request.
             */
            Boolean isClickFavoriteButton;

            MyViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.title);
                date = view.findViewById(R.id.date);
                thumbnail = view.findViewById(R.id.quotes_image);
                count_of_favorite = view.findViewById(R.id.count_of_favorite);
                review = view.findViewById(R.id.review);
                favorite = view.findViewById(R.id.favorite);
                delete = view.findViewById(R.id.delete);
                // The review and delete controls are hidden in every row this adapter creates.
                review.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
        }

        private Context context;
        private List<LoveQuotesResponse> loveQuotes;
        private ArrayList<String> image_paths;

        StoreAdapter(Context context, List<LoveQuotesResponse> loveQuotes,ArrayList<String> image_paths) {
            this.context = context;
            this.loveQuotes = loveQuotes;
            this.image_paths = image_paths;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.love_list, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final LoveQuotesResponse response = loveQuotes.get(position);
            holder.title.setText(response.title);
            holder.date.setText(response.date);
            // The like count is stored as display text, and the like handler later parses this
            // text to add one.
            holder.count_of_favorite.setText(String.valueOf(response.like_count));
            // Holders are recycled, so the favorite flag and button are reset on every bind.
            holder.isClickFavoriteButton = false;
            holder.favorite.setEnabled(true);
            holder.favorite.setBackgroundResource(R.drawable.ic_favorite_n);

            // loading quote image using Glide library
            Glide.with(context).load(response.photo).into(holder.thumbnail);

            // Sends the count text, photo and user name to DetailsActivity, then finishes the
            // host. The cast needs context to be an Activity, and the fragment passes
            // getActivity().
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("activity", "home");
                    intent.putExtra("count",holder.count_of_favorite.getText() );
                    // The position captured at bind time is read again at click time to look up
                    // the quote.
                    intent.putExtra("quotes_image", loveQuotes.get(position).photo);
                    intent.putExtra("quotes_user_name",loveQuotes.get(position).user_name);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });


            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filled icon is shown at once, before the server answers, and is reverted
                    // in the failure branches.
                    if (!holder.isClickFavoriteButton) {
                        holder.favorite.setBackgroundResource(R.drawable.ic_favorite_y);
                        Call<ResponseBody> call = ApiClient.getApiService().likePost(loveQuotes.get(position).id);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    holder.isClickFavoriteButton = true;
                                    holder.favorite.setBackgroundResource(R.drawable.ic_favorite_y);
                                    holder.favorite.setEnabled(false);
                                    // Parses the shown count and adds one, so "12" becomes "13".
                                    // The text must hold a plain integer.
                                    holder.count_of_favorite.setText(String.valueOf((Integer.parseInt(holder.count_of_favorite.getText().toString()) + 1)));
                                }
                                else {
                                    // An unsuccessful HTTP status reverts the icon and leaves the
                                    // button enabled, so the user can try again.
                                    holder.isClickFavoriteButton = false;
                                    holder.favorite.setBackgroundResource(R.drawable.ic_favorite_n);
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A network failure resets the flag and the icon in the same way
                                // as an unsuccessful status.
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

        private void uploadFavorite(String path) {

        }
    }


}
