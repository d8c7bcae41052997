/*
 * Screen that fetches library resources for the category in the launching intent's "key" extra,
 * shows them with a file-type icon, filters them by title and opens a detail screen on tap.
 * fetchResources parses the server's JSON array into two lists filled in the same order: list_data
 * holds the raw field maps used for the detail extras, and nameArrayList holds the display objects
 * handed to the adapter. Search gives the adapter a filtered sublist of those same objects, and a
 * tap maps the row back to its index in the full list with indexOf so both lists stay aligned. The
 * request is made only when a network is reported.
 */
package com.zentaren.pec;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class MainDownload extends AppCompatActivity implements SearchView.OnQueryTextListener {


    /**
     * Base query URL ending in "?"; fetchResources appends the extractkey parameter with the
     * trimmed key.
     */
    public static final String JSON_URL = "http://api.library.example/PECLIB/reciverrequest.php?";
    /**
     * Stays null until the first JSON record is parsed, so it is never set when there is no
     * network or the array is empty.
     */
    Adapter adapter;
    String something="computer";
   Context context;
    Handler handler;
    HttpSourceRequest httpSourceRequest;
    RecyclerView recyclerView;
    /**
     * Raw field maps, one per record in server order; the row click reads the detail extras from
     * here.
     */
    ArrayList<HashMap<String, String>> list_data = new ArrayList<HashMap<String, String>>();
    /**
     * Display objects kept in the same order as list_data; the adapter first shares this very
     * list, and indexOf on it recovers a record's position.
     */
    ArrayList<Name> nameArrayList = new ArrayList<Name>();

    private final String[] image_titles = new String[] {

    };
    int fileid=R.drawable.book;
    RecyclerView.LayoutManager layoutManager;
    String datatype;
    ProgressDialog progressDialog;
    SQLiteDatabase sqLiteDatabase;
    Toolbar toolbar;
    /**
     * Holds the parsed id of the last record read; a non-numeric id throws inside the parse loop
     * and ends it.
     */
    Integer resourceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_download);
        // The launching intent is expected to carry this extra, since fetchResources calls trim on
        // it.
        datatype=getIntent().getStringExtra("key");
        // setDisplayOptions replaces every action-bar display flag with custom-view only, which is
        // why home-as-up is switched back on after the custom title is set.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.titlebar);
        TextView textView = (TextView) findViewById(R.id.action_bar_title);
        textView.setText("Resources");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Row changes do not alter the RecyclerView's own size, so layout can skip re-measuring it
        // when the data changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(MainDownload.this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // Without a network no request is made, the list stays empty and the adapter stays null.
        if (isNetworkAvailable())
        {

            progressDialog = new ProgressDialog(MainDownload.this);
            progressDialog.setMessage("Fetching...");
            progressDialog.setCancelable(true);
            progressDialog.show();
            // fetchResources does not read its View argument, so null is passed.
            fetchResources(null);
        }

        else
        {

            Toast.makeText(MainDownload.this,"Please! Check Your Internet Connection.",Toast.LENGTH_LONG).show();
        }








        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(),recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {

              try{
                  // position counts rows in the adapter's current, possibly filtered list; indexOf
                  // finds that same object in the full nameArrayList, whose index matches
                  // list_data. Example: full list A, B, C filtered to C, a tap on row 0 yields C,
                  // indexOf returns 2, and list_data.get(2) supplies C's fields. Name does not
                  // override equals, so the match is by object identity.
                  position = nameArrayList.indexOf(adapter.nameArrayList.get(position));
                  Intent intent = new Intent(MainDownload.this, download.class);
                  // Extras come from the raw maps, so filesize has no " KB" suffix and uploadedby
                  // no "uploadedby: " prefix, unlike the text shown in the row.
                  intent.putExtra("d_id", list_data.get(position).get("id"));
                  intent.putExtra("d_title", list_data.get(position).get("title"));
                  intent.putExtra("d_category", list_data.get(position).get("category"));
                  intent.putExtra("d_level", list_data.get(position).get("level"));
                  intent.putExtra("d_program", list_data.get(position).get("program"));
                  intent.putExtra("d_uploadedby", list_data.get(position).get("uploadedby"));
                  intent.putExtra("d_date", list_data.get(position).get("date"));
                  intent.putExtra("d_status", list_data.get(position).get("status"));
                  intent.putExtra("d_downloadcount", list_data.get(position).get("downloadcount"));
                  intent.putExtra("d_filesize", list_data.get(position).get("filesize"));
                  intent.putExtra("d_filetype", list_data.get(position).get("filetype"));
                  MainDownload.this.startActivity(intent);

              }catch (Exception e){

              }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));






    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network entry exists, not that it is connected.
        return activeNetworkInfo != null;
    }




    @Override
    public void onBackPressed() {
        // Pops one entry from the platform fragment back stack if there is any; otherwise default
        // back handling finishes the activity.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();

        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow goes through onBackPressed so it behaves exactly like the
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search widget comes from the action_search menu item, and this activity receives its
        // text changes.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {


        // Both sides are lowercased and matched by substring, so "net" matches a title "Computer
        // Networks"; an empty query matches every title and restores the full list.
        String s = newText.toLowerCase();

       // The filtered list holds the same Name objects, not copies, which the row click's indexOf
       // lookup depends on.
       ArrayList<Name> newlist = new ArrayList<Name>();
        for (Name n : nameArrayList) {
            String getName = n.getTitle().toLowerCase();

            if (getName.contains(s)) {
                newlist.add(n);

            }
        }
        // the adapter only exists once some records have been loaded
        if (adapter != null) {
            adapter.filter(newlist);
        }
        return true;
    }


    public void fetchResources(View view) {

        // Created on the UI thread in onCreate, so parsing and adapter setup run on that thread
        // when the response message arrives.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                // msg.obj must be non-null text forming a JSON array; anything else throws into
                // the catch, which only dismisses the dialog.
                String source = msg.obj.toString();
                try {
                    JSONArray jsonArray = new JSONArray(source);
                    // Each element must be an object holding every key read below; a missing key
                    // throws JSONException and stops the loop, while rows already added stay in
                    // both lists.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String Id = jsonArray.getJSONObject(i).getString("id");
                        resourceId= Integer.parseInt(Id);
                        String title = jsonArray.getJSONObject(i).getString("title");
                        String category = jsonArray.getJSONObject(i).getString("category");
                        String program = jsonArray.getJSONObject(i).getString("program");
                        String level = jsonArray.getJSONObject(i).getString("level");
                        String uploaded = jsonArray.getJSONObject(i).getString("uploadedby");
                        // Display-only variants: "uploadedby: " is prefixed here and " KB"
                        // appended below, so a size "250" shows as "250 KB", while the map keeps
                        // the raw values.
                        String uploadedby="uploadedby: "+uploaded;
                        String date = jsonArray.getJSONObject(i).getString("date");
                        String status = jsonArray.getJSONObject(i).getString("status");
                        String downloadcount = jsonArray.getJSONObject(i).getString("downloadcount");
                        String filetype = jsonArray.getJSONObject(i).getString("filetype");
                        String size = jsonArray.getJSONObject(i).getString("filesize");
                        String filesize=size+" KB";
                        //Creating a HashMap and adding the values to HashMap
                        HashMap<String, String> recordData = new HashMap<String,String>();

                        recordData.put("id" ,Id);
                        recordData.put("title",title);
                        recordData.put("category",category);
                        recordData.put("level" ,level);
                        recordData.put("program" ,program);
                        recordData.put("uploadedby",uploaded);
                        recordData.put("date",date);
                        recordData.put("status",status);
                        recordData.put("downloadcount" ,downloadcount);
                        recordData.put("filesize",size);
                        recordData.put("filetype" ,filetype);
                        // The map and the Name for a record are appended in the same iteration, so
                        // their indexes in the two lists stay equal.
                        list_data.add(recordData);

                        // pick the icon drawable matching the file type
                        if(filetype.equals("zip")){


                            // Comparisons are exact and case-sensitive: "docx" gets the word icon,
                            // while "DOCX" or "pdf" fall through to the generic resources icon.
                            nameArrayList.add(new Name(Id,title, category, level, program, uploadedby,date,status,downloadcount,filetype,filesize ,R.drawable.zip));
                        }
                        else if(filetype.equals("jpg")||filetype.equals("jpeg")){


                            nameArrayList.add(new Name(Id,title,category,level,program, uploadedby,date,status,downloadcount,filetype, filesize,R.drawable.jped));
                        }
                        else if(filetype.equals("ppt")){


                            nameArrayList.add(new Name(Id, title,category,level,program, uploadedby,date,status,downloadcount,filetype, filesize,R.drawable.ppt));
                        }
                        else if(filetype.equals("xls")||filetype.equals("xlsx")){


                            nameArrayList.add(new Name(Id,title,category,level,program, uploadedby,date,status,downloadcount,filetype, filesize,R.drawable.excel));
                        }
                        else if(filetype.equals("doc")||filetype.equals("docx")){

                            nameArrayList.add(new Name(Id,title,category,level,program, uploadedby,date,status,downloadcount,filetype,filesize, R.drawable.word));
                        }
                        else if(filetype.equals("rar")){


                            nameArrayList.add(new Name(Id,title,category,level ,program,  uploadedby,date,status,downloadcount,filetype,filesize, R.drawable.rar));
                        }
                        else if(filetype.equals("txt")){


                            nameArrayList.add(new Name(Id,title,category,level ,program,  uploadedby,date,status,downloadcount,filetype,filesize, R.drawable.text));
                        }
                        else{
                            nameArrayList.add(new Name(Id,title,category,level,program, uploadedby,date,status,downloadcount,filetype,filesize, R.drawable.resourcespng));
                        }

                        // A new adapter is created and attached after every record, each wrapping
                        // the same nameArrayList, so the last one set shows all parsed rows; with
                        // an empty array none is created.
                        adapter = new Adapter(nameArrayList);
                        recyclerView.setAdapter(adapter);
                    }

                    // The dialog exists here because fetchResources is only called right after
                    // onCreate shows it.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }
        };

        // The key is trimmed before being appended, so a key "notes " yields the query
        // extractkey=notes.
        httpSourceRequest = new HttpSourceRequest(handler, JSON_URL+"extractkey=" + datatype.trim());

    }













    /**
     * Holder for one displayed record; uploadedby and filesize carry the decorated display text,
     * and pic is a drawable resource id chosen from the file type.
     */
    public class Name {

        String id;
        String title;
        String category;
        String program;
        String level;
        String uploadedby;
        String date;
        String status;
        String downloadcount;
        String filetype;

        String filesize;
        int pic;

        /**
         * Takes level before program, the order fetchResources passes them in, although the fields
         * are declared the other way round.
         */
        public Name(String ID, String TITLE, String CATEGORY, String LEVEL, String PROGRAM, String UPLOADEDBY,String DATE,String STATUS,String DOWNLOADCOUNT,String FILETYPE,String FILESIZE, int pic) {
            id=ID;
            title= TITLE;
            category=CATEGORY;
            program=PROGRAM;
            level=LEVEL;
            uploadedby=UPLOADEDBY;
            date=DATE;
            status=STATUS;
            downloadcount=DOWNLOADCOUNT;
            filetype=FILETYPE;
            filesize=FILESIZE;
            this.pic = pic;
        }

        public String getDownloadcount() {
            return downloadcount;
        }

        public void setDownloadcount(String downloadcount) {
            this.downloadcount = downloadcount;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getUploadedby() {
            return uploadedby;
        }

        public void setUploadedby(String uploadedby) {
            this.uploadedby = uploadedby;
        }

        public String getFilesize() {
            return filesize;
        }

        public void setFilesize(String filesize) {
            this.filesize = filesize;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getProgram() {
            return program;
        }

        public void setProgram(String program) {
            this.program = program;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPic() {
            return pic;
        }

        public void setPic(int pic) {
            this.pic = pic;
        }
    }

    /**
     * Binds Name objects to single_resource_view rows; its own nameArrayList hides the activity's
     * field, starts as that same list, and becomes a separate list after the first filter.
     */
    public class Adapter extends RecyclerView.Adapter<Adapter.vholder> {
        ArrayList<Name> nameArrayList = new ArrayList<Name>();
        Adapter(ArrayList<Name> nameArrayList){
            this.nameArrayList = nameArrayList;
        }

        @Override
        public int getItemCount() {
            return nameArrayList.size();
        }

        @Override
        public void onBindViewHolder(vholder vholder, int i) {
            // Each row shows only the icon, title, decorated size and uploader; the other fields
            // reach the detail screen through list_data.
            vholder.ri.setImageResource(nameArrayList.get(i).getPic());
            vholder.title.setText(nameArrayList.get(i).getTitle());
            vholder.filesize.setText(nameArrayList.get(i).getFilesize());
            vholder.uploadedby.setText(nameArrayList.get(i).getUploadedby());
        }
        @Override
        public vholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; the parent
            // is still passed so the row's layout params are resolved against it.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.single_resource_view, viewGroup, false);
            return  new vholder(view);
        }
        public class vholder extends RecyclerView.ViewHolder{
            ImageView ri;
            TextView title;
            TextView filesize;
            TextView uploadedby;

            /**
             * Looks up the four row views once per created row, so binding does not search the
             * hierarchy again.
             */
            public vholder (View itemView) {
                super(itemView);
                ri = (ImageView) itemView.findViewById(R.id.resource_image);
                title =(TextView) itemView.findViewById(R.id.txtFileTitle);
                filesize = (TextView) itemView.findViewById(R.id.txtFileSize);
                uploadedby=(TextView) itemView.findViewById(R.id.txtUploadedby);
            }

        }
        private void setFadeAnimation(View view) {
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);
            view.startAnimation(anim);
        }

        public void filter(ArrayList<Name> newList) {

            // Replacing the reference instead of clearing the list keeps the activity's full list
            // intact, since the constructor shared it; notifyDataSetChanged then redraws every
            // row.
            nameArrayList = new ArrayList<>();
            nameArrayList.addAll(newList);
            notifyDataSetChanged();
        }
    }


}
