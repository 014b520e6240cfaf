/*
 * Shows quote posts from a local SQLite file in a RecyclerView and opens DetailsActivity for the
 * tapped post. onCreateView first makes sure "vadan.db" exists: if it is absent, the helper's
 * database is opened and closed and then the bundled asset is copied to that path. After that,
 * get_love_quotes fills items from readAllData, and MyAdapter displays them, reporting taps back
 * through this fragment. getSearch and the inner StoreAdapter form a separate path that binds
 * LoveQuotesResponse items, loads images with Glide and posts likes through ApiClient, after which
 * the row's count rises by one.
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
 * Acts as the SelectListner for MyAdapter, so row taps arrive at onItemClicked.
 */
public class HomeFragment extends Fragment implements SelectListner {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final String URL = "https://quotes.example/api/get_love_quotes.php";
    /**
     * Allocated in onCreateView and shared by reference with mAdapter; getSearch reads it as the
     * source for filtering.
     */
    private List<LoveQuotesResponse> responses;
    private List<LoveQuotesResponse> responseList_photo;
    private ArrayList<String> image_path_list;

    /**
     * A null value makes getSearch bind every response with no filtering.
     */
    private SearchView searchView = null;
    /**
     * Holds a SearchView query listener.
     */
    private SearchView.OnQueryTextListener queryTextListener;

    private StoreAdapter mAdapter;
    RecyclerView recyclerView;
    /**
     * A single list instance that get_love_quotes refills and that onCreateView hands to
     * MyAdapter.
     */
    List<Posts> items = new ArrayList<>();
    MyDatabaseHelper myDB ;
    /**
     * Per-row scratch values overwritten inside the cursor loop; after loading they reflect the
     * final row.
     */
    String  num, date, id, title, des, status, img, like, category, uid, uname;

    /**
     * Builds the fragment and attaches an empty arguments Bundle.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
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
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = v.findViewById(R.id.recycler_view);
        responses = new ArrayList<>();
        responseList_photo = new ArrayList<>();
        image_path_list = new ArrayList<>();
        // StoreAdapter keeps the responses reference itself, so it sees entries added to that
        // list.
        mAdapter = new StoreAdapter(getActivity(), responses,image_path_list);

        // Built with an ad interval argument of 15, while getSearch uses 10.
        FBNativeAdAdapter.Builder.with(getString(R.string.fb_native_ad_id),mAdapter).adItemInterval(15).build();

        myDB = new MyDatabaseHelper(getContext());

        // The existence test keeps the copy to the first run, so an already present database file
        // is left untouched.
        if(!FacebookSdk.getApplicationContext().getDatabasePath("vadan.db").exists()){
            // The database is opened through the helper and released before the asset is written.
            // Files.newOutputStream cannot create a missing parent directory.
            myDB.getReadableDatabase();
            myDB.close();

            // A failed copy only shows a toast; loading continues either way.
            if(copyDBFromResource(getContext())){
                System.out.println("Copy database succes");
            }
            else{
                Toast.makeText(getContext(), "Copy data error", Toast.LENGTH_SHORT).show();
            }

        }

        // Runs after the copy so a first launch reads the bundled rows.
        get_love_quotes();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The MyAdapter built here gets this fragment as its listener, tying row taps to
        // onItemClicked.
        recyclerView.setAdapter(new MyAdapter(FacebookSdk.getApplicationContext(),items ,  this));



        return v;
    }

    /**
     * Copies the "vadan.db" asset byte for byte to the database path, creating the file or
     * truncating an existing one. Returns false if any IOException occurs.
     */
    private boolean copyDBFromResource(Context context) {

        boolean success = false;

        String outFileName = context.getDatabasePath("vadan.db").getPath();

        try (InputStream inputStream = 	context.getAssets().open("vadan.db");
             OutputStream outputStream = Files.newOutputStream( Paths.get(outFileName) )) {

            byte[] buff = new byte[1024];
            int    len  = 0;
            // Copies in 1024-byte chunks until read returns -1. For example, a 3000-byte asset is
            // written as 1024, 1024 and 952 bytes.
            while ( ( len = inputStream.read( buff ) ) > 0 ) {
                outputStream.write( buff, 0, len );
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();

            // Set only once the writes and the flush have all completed.
            success = true;
        }
        catch ( IOException ex ) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Terminates the entire process with status 0.
     */
    private void logout() {
        System.exit(0);
    }

    /**
     * Shows only responses whose title contains the query, both lowercased, so "Heart" matches
     * "heart". Without a SearchView the full list is used.
     */
    private void getSearch(String query) {
        // Filtering allocates a new list, but the branch with no SearchView reuses the responses
        // list itself.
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

        // Each search builds a new StoreAdapter over the filtered list. An empty query matches
        // every title, since every string contains "".
        mAdapter = new StoreAdapter(getActivity(), filteredModelList,image_path_list);

        FBNativeAdAdapter adapter = FBNativeAdAdapter.Builder.with(getString(R.string.fb_native_ad_id),mAdapter).adItemInterval(10).build();

        // A one-span grid is a single column. This layout manager and this adapter replace the
        // LinearLayoutManager and MyAdapter set in onCreateView.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Empties items and then adds one Posts for each row readAllData returns. Exceptions are
     * printed only, so a partial list may remain.
     */
    private void get_love_quotes() {
        items.clear();
        try
        {
            Cursor res =  myDB.readAllData();
            // An empty cursor skips the loop, and both closes still run.
            if(res.getCount() != 0)
            {
                while (res.moveToNext()){
                    // Index-based reads: the column order of readAllData's query must match
                    // positions 0 to 9, and the Posts constructor takes them in that same order.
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
            // The cursor is released before the database helper is closed.
            res.close();
            myDB.closeDatabase();

        }
        catch(Exception e)
        {
             e.printStackTrace();
        }
    }


    /**
     * Removes the cache directory tree, including the directory itself, and prints any exception
     * instead of throwing it.
     */
    private static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes recursively, children before their parent. For example, dir/x.txt is deleted before
     * dir. It returns false at the first deletion that fails, or for a null or missing path,
     * leaving later entries undeleted.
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
        // Opens the details screen with the post's getNum value under the key "id".
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        intent.putExtra("id", item.getNum());
        startActivity(intent);
    }


    /**
     * Binds LoveQuotesResponse items into love_list rows, with a thumbnail that opens details and
     * a like button.
     */
    class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView title, date, count_of_favorite, review;
            ImageView thumbnail, favorite , delete;
            /**
             * True only after the server accepts a like; the click handler ignores presses while
             * it is true.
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
                // Review and delete controls never show in rows from this adapter.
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
            // The count is kept as text, and a successful like parses it back to increment it.
            holder.count_of_favorite.setText(String.valueOf(response.like_count));
            // Holders are reused across positions, so the favorite flag and button are reset on
            // each bind.
            holder.isClickFavoriteButton = false;
            holder.favorite.setEnabled(true);
            holder.favorite.setBackgroundResource(R.drawable.ic_favorite_n);

            // loading quote image using Glide library
            Glide.with(context).load(response.photo).into(holder.thumbnail);

            // Starts DetailsActivity with the count, photo and user name, then finishes the host
            // activity. That cast relies on context being the Activity that the fragment passes
            // in.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DetailsActivity.class);
                    intent.putExtra("activity", "home");
                    intent.putExtra("count",holder.count_of_favorite.getText() );
                    // Looks up the quote again using the position captured when the row was bound.
                    intent.putExtra("quotes_image", loveQuotes.get(position).photo);
                    intent.putExtra("quotes_user_name",loveQuotes.get(position).user_name);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });


            holder.favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The liked icon is shown optimistically as soon as the button is pressed; the
                    // failure branches restore the unliked icon.
                    if (!holder.isClickFavoriteButton) {
                        holder.favorite.setBackgroundResource(R.drawable.ic_favorite_y);
                        Call<ResponseBody> call = ApiClient.getApiService().likePost(loveQuotes.get(position).id);
                        call.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    holder.isClickFavoriteButton = true;
                                    holder.favorite.setBackgroundResource(R.drawable.ic_favorite_y);
                                    // On success the quote's photo is passed to uploadFavorite,
                                    // before the button is disabled.
                                    uploadFavorite(loveQuotes.get(position).photo);
                                    holder.favorite.setEnabled(false);
                                    // Adds one to the shown count, so "7" becomes "8". This needs
                                    // the text to parse as an integer.
                                    holder.count_of_favorite.setText(String.valueOf((Integer.parseInt(holder.count_of_favorite.getText().toString()) + 1)));
                                }
                                else {
                                    // A non-success status clears the flag and shows the unliked
                                    // icon, leaving the button usable.
                                    holder.isClickFavoriteButton = false;
                                    holder.favorite.setBackgroundResource(R.drawable.ic_favorite_n);
                                }
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A transport failure resets the flag and the icon just like a
                                // rejected response.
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
