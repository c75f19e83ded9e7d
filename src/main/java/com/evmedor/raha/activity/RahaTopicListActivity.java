/*
 * Topic picker: topics are listed, the user can search one by name, and tapping a row returns that
 * topic's name and id to the caller through setResult with code 100. onCreate sends the same
 * getTopicList request twice: one result becomes the displayed list and triggers building the
 * RecyclerView, the other is kept in allTopics as the full list to restore when the search box
 * becomes empty. A search replaces the displayed list with a single row, either the found topic or
 * a placeholder made from the typed text. Emptying the text, by the clean button or by deleting,
 * copies allTopics back into the displayed list.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.TopicListAdapter2;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.DynamicTopicDomain;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RahaTopicListActivity extends RaBaseActivity implements View.OnClickListener {
    private EditText searchInput;
    private ImageView backButton;
    private ImageButton cleanButton;
    private RecyclerView recyclerView;
    private TopicListAdapter2 adapter;
    /**
     * The list the adapter draws from; loadTopics may replace this object before the adapter
     * exists, and after that it is only changed in place with clear and add.
     */
    private List<DynamicTopicDomain> topics = new ArrayList<>();
    /**
     * Full topic list used to restore the display when the search text is emptied; it stays empty
     * if its request fails or returns null.
     */
    private List<DynamicTopicDomain>  allTopics = new ArrayList<>();
    /**
     * Result code handed to setResult when a topic is picked.
     */
    private int resultCode = 100;


    private void initRecyclerView(){
        recyclerView = findViewById(R.id.topic_recycleView);
        adapter = new TopicListAdapter2(this,topics);
        // position indexes topics as currently shown, so after a search it can be the placeholder
        // row whose id was never set. The extras reach the activity that started this one for a
        // result; the class named in the Intent is only its component.
        adapter.setOnItemClickListener(new TopicListAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DynamicTopicDomain topicDomain =  topics.get(position);
                //将选中的topic跳转回去
                Intent data=new Intent(RahaTopicListActivity.this,RahaUserPushPhotoActivity.class);
                data.putExtra("topicName",topicDomain.getTopic());//topic
                data.putExtra("topicId",topicDomain.getId());//topic id
                setResult(resultCode, data);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 15dp below every row, plus 5dp above the row at adapter position 0.
                outRect.bottom = DensityUtils.dp2px(RahaTopicListActivity.this,15);
                if(parent.getChildAdapterPosition(view)==0){
                    outRect.top = DensityUtils.dp2px(RahaTopicListActivity.this,5);
                }
            }
        });
    }
    /**
     * The text is read when the request is sent and read again in the callback, so a placeholder
     * row shows whatever is typed when the response arrives.
     */
    private void searchTopics(){
        //通过名字查询
        String name = searchInput.getText().toString();
        TopicService.getInstance().searchTopic(name, new ResultCallback<DynamicTopicDomain>() {
            @Override
            public void onSuccess(DynamicTopicDomain dynamicTopicDomain) {
                // adapter is still null until the list request has returned; a search answer that
                // arrives earlier is dropped.
                if (adapter == null) {
                    return;
                }
                //当获取不到值时，手动搭建一个对象
                if(dynamicTopicDomain.getId() == null){
                    DynamicTopicDomain temp = new DynamicTopicDomain();
                    temp.setTopic(searchInput.getText().toString());
                    temp.setTimes(-1L);
                    topics.clear();
                    topics.add(temp);
                    adapter.notifyDataSetChanged();;
                }
                else{
                    topics.clear();
                    topics.add(dynamicTopicDomain);
                    adapter.notifyDataSetChanged();;
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    /**
     * A null list keeps the empty list from the field declaration; the error path builds the
     * RecyclerView as well, so the screen gets an (empty) list either way.
     */
    private void loadTopics(){
        TopicService.getInstance().getTopicList( new ResultCallback<List<DynamicTopicDomain>>() {
            @Override
            public void onSuccess(List<DynamicTopicDomain> dynamicTopicDomains) {
                if(dynamicTopicDomains!=null){
                    topics = dynamicTopicDomains;
                }
                // The adapter and its click listener exist only from this point, once the list
                // request has returned.
                initRecyclerView();
            }

            @Override
            public void onError(Exception e) {
                initRecyclerView();
            }
        });
    }
    /**
     * Same request as loadTopics, but its result only goes to allTopics and changes nothing on
     * screen.
     */
    private void loadAllTopics(){
        TopicService.getInstance().getTopicList( new ResultCallback<List<DynamicTopicDomain>>() {
            @Override
            public void onSuccess(List<DynamicTopicDomain> dynamicTopicDomains) {
                if(dynamicTopicDomains!=null){
                    allTopics = dynamicTopicDomains;
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initViews(){
        backButton = findViewById(2131297527);
        searchInput = findViewById(R.id.topic_search);
        cleanButton = findViewById(R.id.ibt_clean);
        cleanButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        // On the search action, empty text hides the keyboard and the input field; any other text
        // makes sure the field is visible and runs a search. Returning false leaves the event to
        // default handling too.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString())){
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        //隐藏输入框
                        searchInput.setVisibility(View.INVISIBLE);
                    } else {
                        searchInput.setVisibility(View.VISIBLE);
                        searchTopics();
                    }

                }

                return false;
            }
        });
    }

    /**
     * Setting empty text on the clean button fires SearchTextWatcher, which restores the full
     * topic list.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.ibt_clean:{
                searchInput.setText("");
                break;
            }
            case 2131297527:{
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        setFullScreenStyle(false);
        // Views and listeners are bound before the loads start, so they exist when the callbacks
        // fire.
        initViews();
        loadAllTopics();
        loadTopics();

    }

    /**
     * onTextChanged shows the clean button only while there is text and hides the keyboard when
     * the text becomes empty; afterTextChanged does the list restore.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cleanButton.setVisibility(View.INVISIBLE);
            } else {
                cleanButton.setVisibility(View.VISIBLE);
            }

        }
        @Override
        public void afterTextChanged(Editable s) {
            // The adapter check covers text changes made before loadTopics has returned; for
            // example, deleting the last letter of "ca" copies every entry of allTopics back into
            // topics.
            if(searchInput.getText().toString().equals("") && adapter != null) {
              topics.clear();
              topics.addAll(allTopics);
              adapter.notifyDataSetChanged();
            }

        }
    }
}
