/*
 * Lets the user edit a profile nickname and replace the avatar, then saves both to the server.
 * Tapping the head image offers the camera or the album. Either result goes through the system
 * crop screen to a 120x120 bitmap, which is written to myHead/head.jpg on external storage and
 * uploaded as a multipart POST; a successful upload replaces imagePath with the server's image
 * URL. The confirm button then sends userId, nickname and imagePath in one request, and on success
 * copies them into the user info held by MyApplication. All requests go through a queue created in
 * onCreate with MultiPartStack and stopped in onDestroy.
 */
package com.zenletix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.VolleyErrorHelper;
import com.zenletix.client.bean.ErrorInfo;
import com.zenletix.client.common.MyApplication;
import com.zenletix.client.dialog.ActionSheetDialog;
import com.zenletix.client.imagescan.AlbumActivity;
import com.zenletix.client.multi.MultiPartStack;
import com.zenletix.client.multi.MultiPartStringRequest;
import com.zenletix.client.common.JsonControl;
import com.zenletix.client.util.MyImageLoader;
import com.zenletix.client.widget.Loading;
import com.zenletix.client.widget.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人资料页面
 * 
 */
public class UserDetailActivity extends Activity implements View.OnClickListener {
	
	  private ImageView backBtn;
	  private TextView topTitle;
	  private TextView tView;
	  private RelativeLayout topBarLay;
	  private RequestQueue mRequestQueue;
	  private InputMethodManager inputManager;
	  
	  private MyImageLoader imageLoader;
	  private RelativeLayout rLayout;
	  private ImageView ivHead;
	  /**
	   * Request codes for onActivityResult. Camera and album results both lead to a crop request,
	   * and the crop result triggers the upload.
	   */
	  private static final int FROM_CAMERA = 0;
	  private static final int FROM_ALBUM = 1;
	  private static final int CROP_PHOTO = 2;
	  /**
	   * Folder for the cropped avatar file, which uploadImage reads as head.jpg. It is separate
	   * from the camera's raw head.jpg at the storage root.
	   */
	  private static String path = Environment.getExternalStorageDirectory().getPath() + "/myHead/";
	  /**
	   * Avatar URL sent by updateUserDetail. It starts as the cached user image and is replaced by
	   * the server's user_image after each successful upload.
	   */
	  private String imagePath;
	  private Map<String, String> imgMap;
	  
	  private EditText storeNameText;
	 
	  private MyApplication myApplication;
	  
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.user_detail);
	    inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    
	    myApplication = (MyApplication)getApplication();
	    
		// A queue of this screen's own, built with MultiPartStack so it can send the multipart
		// avatar upload. The profile update also goes through it.
		mRequestQueue = Volley.newRequestQueue(this, new MultiPartStack());
		
		imageLoader = new MyImageLoader(this);
	    
	    initView();


	  }

	  @Override
	  protected void onDestroy() {
	    // Stops this screen's own queue when the screen is destroyed, so its dispatchers end with
	    // it.
	    mRequestQueue.stop();
	    super.onDestroy();
	  }
		private void initView() {
			backBtn = (ImageView) findViewById(R.id.back_btn);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setOnClickListener(this);
			
			topBarLay = (RelativeLayout) findViewById(R.id.top);
			topTitle = (TextView) topBarLay.findViewById(R.id.top_title);
			topTitle.setText("个人资料");
			
			
			tView = (TextView) topBarLay.findViewById(R.id.confirm_btn);
			tView.setVisibility(View.GONE);
			
			ivHead = (ImageView) findViewById(R.id.head_img);
			
			
			this.imagePath = myApplication.getUserInfo().getUserImage();
			
			this.imageLoader.DisplayImage(imagePath, ivHead);
			
			rLayout = (RelativeLayout) findViewById(R.id.user_detail_head);
			ivHead.setOnClickListener(this);
			
			storeNameText = (EditText)findViewById(R.id.nickname_text_two);
			storeNameText.requestFocus();
			// Places the cursor after any existing text.
			storeNameText.setSelection(storeNameText.getText().length());
			storeNameText.setOnClickListener(this);
			
			rLayout = (RelativeLayout) findViewById(R.id.user_detail_address);
			rLayout.setOnClickListener(this);
			
			
			// When a cached user exists, the avatar and nickname are filled from it and the cursor
			// moves to the end of the name.
			if(myApplication.getUserInfo() != null)
			{
				this.imagePath = myApplication.getUserInfo().getUserImage();
				
			    this.imageLoader.DisplayImage(imagePath, ivHead);
			    
			    storeNameText.setText(myApplication.getUserInfo().getNickName());
			    storeNameText.requestFocus();
			    storeNameText.setSelection(storeNameText.getText().length());
			}
			
			// The confirm button, hidden above, is shown again here and becomes the save action.
			tView = (TextView) topBarLay.findViewById(R.id.confirm_btn);
			tView.setVisibility(View.VISIBLE);
			
			tView.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.head_img:
				hideKeyboard();
				// Items are added in order: taking a photo, then picking from the album. The
				// listener below maps which values 1 and 2 to those actions.
				ActionSheetDialog actionDialog = new ActionSheetDialog(UserDetailActivity.this).builder();
				actionDialog.setCanceledOnTouchOutside(true);
				actionDialog
			       .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
			             onSheetItemClickListener)
			       .addSheetItem("从相册中选取", ActionSheetDialog.SheetItemColor.Blue,
			             onSheetItemClickListener);
				actionDialog.show();
				break;
			case R.id.back_btn:
				hideKeyboard();
				finish();
				break;
			case R.id.confirm_btn:
			    // Only an exactly empty nickname is rejected, so a name of only spaces passes.
			    // This case has no break and falls into default, which only breaks.
			    String userId = myApplication.getUserInfo().getUserId();
			    String nickName = storeNameText.getText().toString();
			    
				if("".equals(nickName)){
					sysNotice("店名不能为空");
				}
				else
				{
					hideKeyboard();
					updateUserDetail(userId, nickName, imagePath);
				}
			default:
				break;
			}
		}
		
		ActionSheetDialog.OnSheetItemClickListener onSheetItemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
		    
		    @Override
		    public void onClick(int which) {
		     if(1 == which){
		      Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		      // The camera writes its full-size photo to head.jpg at the external storage root,
		      // and the FROM_CAMERA branch reads it back from there.
		      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath(), "head.jpg")));
		      startActivityForResult(intent, FROM_CAMERA);
		     }else if(2 == which){
		      // The album screen's result is read from its "data" string extra as a file path.
		      Intent intent = new Intent(UserDetailActivity.this, AlbumActivity.class);
		      startActivityForResult(intent, FROM_ALBUM);
		     }
		    }
		   };
		   
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    switch (requestCode) {
		    case FROM_CAMERA:
		     if(resultCode == RESULT_OK){
		      File temp = new File(Environment.getExternalStorageDirectory().getPath() + "/head.jpg");
		      cropPhoto(Uri.fromFile(temp));// 裁剪照片
		     }
		     break;
		    case FROM_ALBUM:
		     if(resultCode == RESULT_OK){
		      // data must be non-null here. The path string from the album becomes a file Uri for
		      // cropping.
		      cropPhoto(Uri.fromFile(new File(data.getStringExtra("data"))));// 裁剪照片
		     }
		     break;
		    case CROP_PHOTO:
		     // Because return-data is true, cropping returns the bitmap itself under "data". A
		     // cancelled crop gives no data, so nothing is saved or uploaded.
		     if(data != null){
		      Bitmap head = data.getExtras().getParcelable("data");
		      if(head != null){
		       //存入sd卡
		       copyImageToSDCard(head);
		       //上传到服务器
		       uploadImage(path + "head.jpg");
		      }
		     }
		     break;
		    default:
		     break;
		    }
		   }
		   
		   //相册裁剪头像
		   private void cropPhoto(Uri uri){
		    // Asks for a square crop, 1:1 aspect, scaled to 120x120 pixels and returned inline in
		    // the result Intent.
		    Intent intent= new Intent("com.android.camera.action.CROP");
		    intent.setDataAndType(uri, "image/*");
		    intent.putExtra("crop", "true");
		    intent.putExtra("aspectX", 1);
		    intent.putExtra("aspectY", 1);
		    intent.putExtra("outputX", 120);
		    intent.putExtra("outputY", 120);
		    intent.putExtra("return-data", true);
		    startActivityForResult(intent, CROP_PHOTO);
		   }
		   
		   private void copyImageToSDCard(Bitmap mBitmap){
		    File file;
		    // Writes only when external storage is mounted; otherwise nothing is written here.
		    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		     file=new File(path);
		     file.mkdirs();// 创建文件夹
		     String fileName = path + "head.jpg";
		     FileOutputStream out = null;
		        try {
		            out = new FileOutputStream(fileName);
		            // JPEG at quality 100 keeps the most detail. The finally block flushes and
		            // closes the stream whenever it was opened.
		            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);  // 把数据写入文件
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } finally {
		            if (out != null) {
		                try {
		                 out.flush();
		                    out.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		    }
		   }

			/** 头像上传成功后显示新头像 */
			Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Success is detected by the substring "00000" anywhere in the raw body,
					// before any parsing. The user_image value is then both shown and kept as
					// imagePath for the next save.
					if (response.contains("00000")){
						try {
							JSONObject jsonObject = new JSONObject(response);
							imageLoader.DisplayImage(jsonObject.get("user_image").toString(), ivHead);
							imagePath = jsonObject.get("user_image").toString();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else{
						sysNotice("图片上传失败，请重试");
                    }

				}
			};

			/** 服务器连接错误返回的错误码以及处理 */
			Response.ErrorListener mErrorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A toast is shown only when the server actually answered. Failures with no
					// network response, such as a timeout, pass silently.
					if (error != null && error.networkResponse != null) {
						sysNotice("图片上传失败，请重试");
					}
				}
			};

			/** 上传图片 */
			private void uploadImage(String uploadImagePath) {
				File file = new File(uploadImagePath);

				// Uploads only if the cropped file exists, sending it as the "avatar" part with no
				// extra text fields.
				if (file.exists()) {
					Map<String, File> files = new HashMap<String, File>();
					files.put("avatar", file);

					Map<String, String> params = new HashMap<String, String>();

					addPutUploadFileRequest("http://203.0.113.10:8000/zenletix/user_icon_upload", files, params,
							mResonseListenerString, mErrorListener, null);
				}
			}

			// 添加上传文件请求
			private void addPutUploadFileRequest(String url, final Map<String, File> files,
					final Map<String, String> params, 
					Response.Listener<String> responseListener,
					Response.ErrorListener errorListener, 
					final Object tag) {
				// A null URL or success listener drops the request with no callback. The tag
				// argument is not applied to the request.
				if (url == null || responseListener == null)
					return;
				// The anonymous subclass supplies the file and text maps that
				// MultiPartStringRequest sends in the body.
				MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(Request.Method.POST, url,
						responseListener, errorListener) {
					@Override
					public Map<String, File> getFileUploads() {
						return files;
					}

					@Override
					public Map<String, String> getStringUploads() {
						return params;
					}
				};
				mRequestQueue.add(multiPartRequest);
				  
			}
			
			public List<String> getImgDataList() {
				List<String> dataList = new ArrayList<String>();
				for (String key : imgMap.keySet()) {
					dataList.add(key);
				}
				return dataList;
			}
			
			 
			// 隐藏软键盘
			private void hideKeyboard(){
				// Needs a focused view with a window token; without them there is no keyboard
				// window to hide.
				if (getCurrentFocus() != null 
						&& getCurrentFocus().getWindowToken() != null) {
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		
		  // 弹出toast信息
		  public void sysNotice(String message){
		    MyToast.getToast(UserDetailActivity.this).systemNotice(message);
		  }
		  
		  	public void updateUserDetail(String userId, String nickName, String userImg) {

				try {
					// Cancels requests in this queue tagged with this activity before sending the
					// update.
					mRequestQueue.cancelAll(this);
					Loading.getLoading(UserDetailActivity.this).showLoading("处理中… ");
					
					// Only the nickname is URL-encoded as UTF-8. userId and the image URL are
					// appended as they are.
					StringBuffer url = new StringBuffer("http://203.0.113.10:8000/zenletix/")
									.append("register/exchange_user_detail.do")
									.append("?userId=").append(userId)
									.append("&nickName=").append(URLEncoder.encode(nickName, "utf-8"))
									.append("&userImage=").append(userImg);
					JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url.toString(), null,
						new Response.Listener<JSONObject>() {
							
							@Override
							public void onResponse(JSONObject response) {
								
								Loading.getLoading(UserDetailActivity.this).hideLoading();
						
								try {
				
									ErrorInfo reqRst = new ErrorInfo();
//									返回值解析
									reqRst = JsonControl.jsonToBean(response.toString(), reqRst);
//									若修改成功
									if("00000".equals(reqRst.getError_code())){
										myApplication.getUserInfo().setUserImage(userImg);
										myApplication.getUserInfo().setNickName(nickName);
										setResult(RESULT_OK);
										finish();
										
									}else{
										sysNotice(reqRst.getError());
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						},
						new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								
								Loading.getLoading(UserDetailActivity.this).hideLoading();
								
								sysNotice(VolleyErrorHelper.getMessage(error, UserDetailActivity.this));
							}
						});
					mRequestQueue.add(jr);
				} catch (Exception e) {

					// Reached if building the URL or the request throws, including from the
					// encoding step. Only the overlay is dismissed.
					Loading.getLoading(UserDetailActivity.this).hideLoading();
				}
			}
}
