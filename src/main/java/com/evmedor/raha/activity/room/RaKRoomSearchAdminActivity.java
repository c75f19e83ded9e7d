/*
 * Lets a chat-room operator search the users of one room and then either make a picked user an
 * administrator or blacklist them, depending on the "type" Intent extra. Each change to the search
 * box text sends a request through IChatRoomServiceImpl. A non-empty result replaces the shared
 * users list behind the RecyclerView adapter. Tapping a row sends the admin or blacklist request
 * for that user's ssId, and a success code searches the last typed keyword again to refresh the
 * rows. The room id and mode are read from the launching Intent in initViews, before any request
 * can use them.
 */
package com.evmedor.raha.activity.room;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.adapter.RoomAdminAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 聊天室：搜索用户并设置管理员或拉黑
 */
public class RaKRoomSearchAdminActivity extends RaBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private EditText searchInput;
    private ImageButton cleanButton;
    private RecyclerView recyclerView;
    /**
     * Room id from the "chatroomid" Intent extra, passed to every service call; it is null if the
     * extra is absent.
     */
    private String chatRoomId;
    /*
    * 管理员：1
    * 黑名单：2
    * */
    private int adminType = 1;
    /**
     * Rows shown by the adapter; search results change this list in place with clear and addAll,
     * and it is never reassigned.
     */
    private List<UserDomain> users = new ArrayList<>();
    private RoomAdminAdapter adapter;
    /**
     * Latest search box text, stored on every change so that a successful admin or blacklist
     * action can rerun the same search.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kroom_search_admin);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        chatRoomId = getIntent().getStringExtra("chatroomid");
        // The mode defaults to 1 (administrator) when the extra is missing; any value other than 1
        // or 2 makes both typing and tapping do nothing.
        adminType = getIntent().getIntExtra("type", 1);
        backButton = (ImageView) findView(R.id.iv_nav_back);
        searchInput = (EditText) findView(R.id.et_search);
        cleanButton = (ImageButton) findView(R.id.ibt_clean);
        recyclerView = (RecyclerView) findView(R.id.rv_list);
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same mode and is built on the users list that the search
        // callbacks later refill.
        adapter = new RoomAdminAdapter(this, users, adminType);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        adapter.setOnItemClickListener(new RoomAdminAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(UserDomain domain, int position) {
                // Null rows are skipped; mode 1 grants role 1 directly, while mode 2 asks for
                // confirmation before blacklisting.
                if (domain != null) {
                    if (1 == adminType) {
                        setAdmin(1, domain.getSsId());
                    } else if (2 == adminType) {
                        addToBlacklist(domain.getSsId());
                    }
                }
            }
        });
    }

    /*
    * 设置管理员
    * */
    public void setAdmin(final int role, long userID) {
        // Result codes are handled only when role is 1, the only value the click handler passes: 1
        // means success and triggers a re-search, 2 means no permission, 3 shows the
        // maximum_number_of_administrators string, and any other code shows a failure toast.
        IChatRoomServiceImpl.getInstance().sendRoomMessage(chatRoomId, role, userID, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                if (role == 1) {
                    if (data == 1) {
                        showShortToast("设置管理员成功");
                        //搜索
                        searchAdmins(keyword);
                    } else if (data == 2) {
                        showShortToast("您目前没有该权限");
                    } else if (data == 3) {
                        showToastById(R.string.maximum_number_of_administrators);
                    } else {
                        showShortToast("设置失败");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                showShortToast("设置失败");
            }
        });
    }

    /*
    * 将用户加入黑名单
    * */
    public void addToBlacklist(long ssId) {
        // No request is sent until the confirm button of the two-button dialog is pressed;
        // onCancel2 does nothing.
        DialogHelper.showTwoButtonDialog(this, "拉黑确认", "是否确认将其拉黑？", "取消", "确认", new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                IChatRoomServiceImpl.getInstance().reportRoom(ssId, chatRoomId, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        // data is a Long compared with int literals, which unboxes it, so this
                        // null check prevents a NullPointerException. Code 1 means blacklisted and
                        // triggers a re-search, 3 means no permission, 4 means already
                        // blacklisted, and anything else means failure.
                        if (data == null) {
                            showShortToast("设置失败");
                            return;
                        }
                        if (data == 1) {
                            showShortToast("拉黑成功");
                            //搜索
                            searchBlacklist(keyword);
                        } else if (data == 3) {
                            showShortToast("您目前没有该权限");
                        } else if (data == 4) {
                            showShortToast("已经拉黑了哦，无需重复设置");
                        } else {
                            showShortToast("设置失败");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showShortToast("设置失败");
                    }
                });
            }

            @Override
            public void onCancel2() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_back:
                onBackPressed();
                break;
            case R.id.ibt_clean://清除
                // Setting empty text fires the watcher's empty branch, which hides the keyboard
                // and this button while the list keeps its old rows.
                searchInput.setText("");
                break;
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change sends a new request with the full text; for example, typing "ab"
            // searches "a" and then "ab".
            String key = searchInput.getText().toString();
            keyword = key;
            if (!TextUtils.isEmpty(key)) {
                cleanButton.setVisibility(View.VISIBLE);
                if (1 == adminType) {
                    //搜索管理员
                    searchAdmins(key);
                } else if (2 == adminType) {
                    //搜索黑名单
                    searchBlacklist(key);
                }
            } else {
                // Empty text sends no request, so the rows from the last search stay on screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //隐藏清除按钮
                cleanButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /*
    * 进行管理员的搜索
    * */
    private void searchAdmins(String key) {
        IChatRoomServiceImpl.getInstance().authenticateUser(chatRoomId, key, new ResultCallback<List<UserDomain>>() {
            @Override
            public void onSuccess(List<UserDomain> data) {
                // A null or empty result leaves the previous rows unchanged. Focus is requested
                // back on the search box in both cases, and errors are ignored.
                if (data != null && data.size() > 0) {
                    users.clear();
                    users.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                //重置焦点
                searchInput.requestFocus();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /*
    * 进行黑名单的搜索
    * */
    private void searchBlacklist(String key) {
        // Same flow as searchAdmins but uses updateRoomNotice for blacklist mode; empty results
        // and errors likewise leave the list as it is.
        IChatRoomServiceImpl.getInstance().updateRoomNotice(chatRoomId, key, new ResultCallback<List<UserDomain>>() {
            @Override
            public void onSuccess(List<UserDomain> data) {
                if (data != null && data.size() > 0) {
                    users.clear();
                    users.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                //重置焦点
                searchInput.requestFocus();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
