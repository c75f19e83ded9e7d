/*
 * Lets the user report another user: they pick one reason from a single-choice list, write up to
 * 300 characters and attach gallery photos. Each picked image path goes into localPaths, the grid
 * is rebuilt one column wider, and the image is uploaded at once, with its remote address added to
 * uploadedUrls on success. Submitting sends the user id from the intent, the reason index, the
 * text and the comma-joined addresses to the account service, and a result of 1 closes the screen.
 * The photo dialog is built once during setup and opened from the grid's last cell.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evmedor.raha.R;
import com.evmedor.raha.adapter.RadioCheckListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.ImageService;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class RaFeedbackNewActivity extends RaBaseActivity {

	/** 相册选择请求码 */
	private static final int GALLERY_REQUEST = 10035;

	/** 上下文 */
	private Context context;

	/** 举报列表 */
	private ListView reportListView;
	private RadioCheckListAdapter reportAdapter;


	/** 反馈内容 */
	private EditText feedbackEdit;
	private TextView lengthText;

	/** 图片选择 */
	private GridView photoGrid;
	private PhotoGridAdapter photoAdapter;
	/** 提交按钮 */
	private Button submitButton;

	/** 头部返回 */
	private ImageButton backButton;

	/** 举报列表数据 */
	private String[] reportItems;
	/**
	 * Starts at 0, so the first reason is sent if the user never taps the list.
	 */
	private int selectedReportIndex;

	/** 图片本地路径 */
	private ArrayList<String> localPaths = new ArrayList<>();
	/** 上传成功后的地址 */
	private ArrayList<String> uploadedUrls = new ArrayList<>();

	/** 拍照/相册对话框 */
	private BaseDialog photoDialog;

	/** 举报用户 */
	private long userZoneId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.activity_yysfeedback_new);
		setFullScreenStyle(true);
		// The id of the reported user comes from the "userzonessid" extra and is 0 when the extra
		// is absent.
		userZoneId = getIntent().getLongExtra("userzonessid", 0);
		initViews();
	}

	/**
	 * 初始化视图与数据
	 */
	private void initViews() {
		reportListView = (ListView) findViewById(R.id.list_feeback);

		// 获取举报项目列表
		reportItems = MyUtils.getStringArrayById(R.array.report_list);
		reportAdapter = new RadioCheckListAdapter(reportItems, this);
		reportListView.setAdapter(reportAdapter);

		// 设置单选点击回调
		reportAdapter.setOnItemClickListener(new RadioCheckListAdapter.OnItemClickListener(){
			@Override
			public void onItemClick(int position){
				// Only the index is kept here; the adapter draws the radio state itself.
				selectedReportIndex = position;
			}

		});

		photoGrid = (GridView) findViewById(R.id.mGridView);

		// updateGridLayout attaches its own adapter, and the next lines replace it with
		// photoAdapter, the instance that deletePhoto later notifies.
		updateGridLayout();
		photoAdapter = new PhotoGridAdapter();
		photoGrid.setAdapter(photoAdapter);

		backButton = (ImageButton) findViewOf(R.id.ibt_back);
		feedbackEdit = (EditText) findViewOf(R.id.edt_feedback);
		lengthText = (TextView) findViewOf(R.id.tv_feedback_length);
		submitButton = (Button) findViewOf(R.id.btn_submit);

		// Caps the text at 300 characters, the same limit shown by the counter in bindListeners.
		feedbackEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
		bindListeners();
		// The dialog is only built here; it is shown later from the add cell of the grid.
		showPhotoDialog();
	}

	/**
	 * 提交意见或举报
	 */
	private void submitFeedback(){
		String content = feedbackEdit.getText().toString();
		// Only uploads that have already reported success are in this list, so an image still
		// uploading is not sent.
		String urls = MyUtils.joinWithComma(uploadedUrls);
		ResultCallback<Long> callback = new ResultCallback<Long>() {
			@Override
			public void onSuccess(Long result) {
				// Only 1 counts as success; any other value, or an error, shows the failure toast
				// and leaves the screen open.
				if (result != 1) {
					showShortToast("举报失败");
				} else {
					showShortToast("举报成功");
					finish();
				}
			}

			@Override
			public void onError(Exception e) {
				showShortToast("举报失败");
			}
		};

		AccountServiceImpl.getInstance().submitReport(userZoneId, selectedReportIndex, content, urls, callback);
	}

	/**
	 * 初始化图片选择对话框
	 */
	private void showPhotoDialog() {
		photoDialog = new BaseDialog(getContext(), R.style.send_gift_dialog);
		photoDialog.setContentView(R.layout.dialog_user_info_head);
		photoDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
		photoDialog.setGravityByPosition(0);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.setWidthRatio(0.0);
		photoDialog.setHeightDp(137.0F);
		photoDialog.updateLayout();
		Button btnUserCamera = (Button) photoDialog.findViewById(R.id.btn_user_camera);
		Button btnUserAlbum = (Button) photoDialog.findViewById(R.id.btn_user_album);
		Button btnUserCancel = (Button) photoDialog.findViewById(R.id.btn_user_cancel);
		btnUserCamera.setOnClickListener(dialogClickListener);
		btnUserAlbum.setOnClickListener(dialogClickListener);
		btnUserCancel.setOnClickListener(dialogClickListener);
		// The camera option is hidden and its click case returns at once, so images come only from
		// the album.
		btnUserCamera.setVisibility(View.GONE);
	}

	/**
	 * 对话框点击处理
	 */
	private View.OnClickListener dialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_user_camera:
					return;

				case R.id.btn_user_album:
					photoDialog.dismiss();
					Intent galleryIntent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					PackageManager pm = activity.getPackageManager();
					galleryIntent.resolveActivity(pm);

					if (pm == null) {
						Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
						mediaIntent.setType("image/*");
						startActivityForResult(mediaIntent, GALLERY_REQUEST);
					} else {
						try {
							// The pick intent is launched only when at least one activity can
							// handle it; otherwise a toast is shown, and any exception from the
							// query shows a different toast.
							List<ResolveInfo> activities = pm.queryIntentActivities(galleryIntent, 1);
							if (activities.size() > 0) {
								startActivityForResult(galleryIntent, GALLERY_REQUEST);
							} else {
								showShortToast("您的设备没有安装可识别的文件管理器哦，请安装后再试~");
							}
						} catch (Exception e) {
							showShortToast("无法进入文件管理器");
						}
					}
					break;

				case R.id.btn_user_cancel:
					// Guards against a missing or already closed dialog before dismissing it.
					if (photoDialog != null && photoDialog.isShowing()) {
						photoDialog.dismiss();
					}
					break;
			}
		}
	};

	/**
	 * 绑定控件各项按钮点击监听回调
	 */
	private void bindListeners() {
		//头部返回
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});


		//填写意见或内容监听
		feedbackEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, 12 typed characters show "12/300".
				lengthText.setText(s.length() + "/" + 300);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//提交意见或举报按钮
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
	}


	/**
	 * 根据path上传本地图片到服务器
	 */
	private void uploadImage2(String path){
		// The upload runs asynchronously. Success appends the returned remote address, while
		// failure or an unreadable file only shows a toast and leaves the path in localPaths with
		// no address.
		COSClient.getInstance().uploadImage(path, new COSUploadListener() {
			@Override
			public void onProgress(long progress, long max) {

			}

			@Override
			public void upLoadSuccess(String path) {
				uploadedUrls.add(path);
			}

			@Override
			public void upLoadFailed(String tips) {
				showShortToast(tips);
			}

			@Override
			public void fileCannotRead() {
				showShortToast("fileCannotRead");
			}
		});
	}

	/**
	 * 更新图片布局
	 */
	private void updateGridLayout(){
		// One column for each picked photo plus the add cell; for example, two photos give 3
		// columns.
		int columns = localPaths.size() + 1;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Each column gets 104 dp (80 for the image plus 16 and 8), converted with the screen
		// density; 3 columns at density 2.0 give 104*3*2 = 624 px.
		int w = (int) ((80 + 16 + 8) * columns * dm.density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
		photoGrid.setLayoutParams(params);

		// Columns are a fixed 80 dp and do not stretch, so the grid's own width grows with the
		// photo count.
		photoGrid.setColumnWidth(MyUtils.dpToPx(80.0F));
		photoGrid.setHorizontalSpacing(0);
		photoGrid.setStretchMode(GridView.NO_STRETCH);
		photoGrid.setNumColumns(columns);

		// A fresh adapter makes the grid rebind to the new column count.
		PhotoGridAdapter adapter = new PhotoGridAdapter();
		photoGrid.setAdapter(adapter);
	}

	/**
	 * 删除云上图片
	 */
	public void deletePhoto(final int position){
		// When no uploaded address exists at this index there is no remote copy to delete.
		if(position < uploadedUrls.size()){
			// Sends the stored remote address to the image service. Result 1 drops the address and
			// refreshes the grid, 2 means the login expired, and anything else reports failure.
			ImageService.getInstance().uploadImageByPath(uploadedUrls.get(position), new ResultCallback<Long>() {
				@Override
				public void onSuccess(Long result) {
					if(result==1){
						// The address is removed only while position is still below the current
						// size of localPaths.
						if (position < localPaths.size()) {
							uploadedUrls.remove(position);
							photoAdapter.notifyDataSetChanged();
							showShortToast("删除成功");
						}
					}else if(result==2){
						showShortToast("登录失效，请重新登录");
					}else{
						showShortToast("删除失败");
					}
				}

				@Override
				public void onError(Exception e) {
					showShortToast("删除异常");
				}
			});
		}
	}

	/**
	 * 回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case GALLERY_REQUEST:
				if (resultCode == RESULT_OK) {
					// The returned content Uri is turned into a file path through the media
					// store's DATA column.
					Uri result = data.getData();
					try {
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor actualimagecursor = MediaStore.Images.Media.query(getContext().getContentResolver(),result,proj);
						// Null data, an empty cursor or a missing column throws, is caught below
						// and ignored, and then no photo is added.
						actualimagecursor.moveToFirst();
						int actual_image_column_index=actualimagecursor.getColumnIndex(proj[0]);
						String photoPath=actualimagecursor.getString(actual_image_column_index);
						// The path is added and the grid resized before the upload starts, so the
						// thumbnail appears at once.
						localPaths.add(photoPath);
						updateGridLayout();
						uploadImage2(photoPath);
						actualimagecursor.close();
					} catch (Exception e) {

					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows one cell per entry in localPaths plus a trailing add cell.
	 */
	class PhotoGridAdapter extends BaseAdapter{
		public LayoutInflater inflater;

		public PhotoGridAdapter() {
			this.inflater = LayoutInflater.from(context);
		}
		public int getCount() {
			// The +1 is the add cell, so an empty list still shows one cell.
			return localPaths.size() + 1;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			PhotoViewHolder holder = null;
			if (convertView == null) {
				holder = new PhotoViewHolder();
				convertView = inflater.inflate(R.layout.childgrid_item, null);

				holder.photoView = (ImageView) convertView.findViewById(R.id.child_iv);
				holder.deleteButton = (Button) convertView.findViewById(R.id.child_delete);

				holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (PhotoViewHolder) convertView.getTag();
			}
			// The last position is the add cell: a camera icon with no delete button that opens
			// the photo dialog.
			if(position == localPaths.size()) {
				holder.photoView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_camera));
				holder.deleteButton.setVisibility(View.GONE);
				holder.photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						photoDialog.show();
					}
				});
				// Once three photos exist the add cell's image is hidden, so the grid offers no
				// way to add a fourth.
				if(position == 3) {
					holder.photoView.setVisibility(View.GONE);
				}
			}
			else {
				// Thumbnails are decoded at 120x120 with 4-pixel rounded corners.
				RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(4)).override(120, 120);
				Glide.with(context).load(localPaths.get(position)).apply(requestOptions).into(holder.photoView);

				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The local path is removed first, then the remote copy at the same index
						// is deleted, and re-setting the adapter redraws the grid.
						localPaths.remove(position);
						deletePhoto(position);
						photoGrid.setAdapter(photoAdapter);
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * Caches a cell's views in its tag so recycled cells skip findViewById.
	 */
	public class PhotoViewHolder {
		public ImageView photoView;
		public Button deleteButton;
	}



}
