/*
 * Profile tab that shows the account's user name, mobile number and app version. It also shows the
 * store count and cache size, and has entries for settings, the store list, clearing the cache,
 * checking for updates and dialling a contact number. onSafeViewCreated binds the views and click
 * handlers, then starts three refreshes: the store count, the cache size and the version red dot.
 * The cache-size calculation sets isCacleSizeComplete, and clearCache checks it before clearing;
 * clearing then recalculates the size. checkVersion stores its result in mCheckVersionBean, which
 * the dialog buttons read when tapped.
 */
package dravidor.client.android.saas.boss.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import fanying.client.android.exception.ClientException;
import fanying.client.android.uilibrary.dialog.DraviDorDialogBuilder;
import fanying.client.android.uilibrary.utils.OnNotFastClickListener;
import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.uilibrary.utils.ViewUtils;
import fanying.client.android.utils.Helper;
import fanying.client.android.utils.IntentUtils;
import fanying.client.android.utils.SizeUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.CheckVersionBean;
import dravidor.client.android.library.bean.StoreListBean;
import dravidor.client.android.library.controller.BusinessControllers;
import dravidor.client.android.library.controller.UserController;
import dravidor.client.android.library.controller.core.Controller;
import dravidor.client.android.library.controller.core.Listener;
import dravidor.client.android.library.store.local.sharepre.RedDotMsgPreferencesStore;
import dravidor.client.android.library.utils.PetStringUtil;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarFragment;
import dravidor.client.android.saas.core.download.SystemDownloadManager;
import dravidor.client.android.saas.core.ui.webview.PublicWebViewActivity;

public class MeFragment extends PetstarFragment{
	
	/**
	 * Number dialled by the contact entry.
	 */
	private static final String PHONE_NUM = "02000000000";
	
	private TextView mUsernameTxt, mCacheSizeTxt, mNewVersionTxt, mAccountTxt, mStoreCountTxt;
	private TextView mCacheSizeTitleTxt, mNewVersionTitleTxt, mStoreCountTitleTxt, mContactTitleTxt;
	
	/**
	 * Last version-check result; the update dialog callbacks read it after onNext has returned.
	 */
	private CheckVersionBean mCheckVersionBean;
	
	@Override
	@Nullable
	protected View onSafeCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_boss_me_layout, container, false);
	}
	
	/**
	 * Stays false while a size calculation runs and only turns true in its onError or onComplete.
	 * Before the first calculation finishes, a clear tap just shows the waiting dialog.
	 */
	private boolean isCacleSizeComplete = false;
	
	public static MeFragment newInstance() {
		return new MeFragment();
	}
	
	@Override
	public void onSafeViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onSafeViewCreated(view, savedInstanceState);
		
		mUsernameTxt = (TextView) view.findViewById(R.id.txt_username);
		mAccountTxt = (TextView) view.findViewById(R.id.txt_account);
		mCacheSizeTxt = (TextView) view.findViewById(R.id.txt_clear_size);
		mNewVersionTxt = (TextView) view.findViewById(R.id.txt_version);
		mStoreCountTxt = (TextView) view.findViewById(R.id.txt_store_count);
		
		mCacheSizeTitleTxt = (TextView) view.findViewById(R.id.txt_clear_size_title);
		mNewVersionTitleTxt = (TextView) view.findViewById(R.id.txt_version_title);
		mStoreCountTitleTxt = (TextView) view.findViewById(R.id.txt_store_count_title);
		mContactTitleTxt = (TextView) view.findViewById(R.id.txt_contact_title);
		
		// Bolds the text through its Paint rather than through a bold typeface.
		mUsernameTxt.getPaint().setFakeBoldText(true);
		mCacheSizeTitleTxt.getPaint().setFakeBoldText(true);
		mNewVersionTitleTxt.getPaint().setFakeBoldText(true);
		mStoreCountTitleTxt.getPaint().setFakeBoldText(true);
		mContactTitleTxt.getPaint().setFakeBoldText(true);

		mUsernameTxt.setText(getLoginAccount().getUserName());
		mAccountTxt.setText(getLoginAccount().getMobile());
		mNewVersionTxt.setText(BaseApplication.VERSIONNAME);

		view.findViewById(R.id.img_me_setting).setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				SettingActivity.launch(getActivity());
			}
		});
		
		view.findViewById(R.id.layout_changepwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreListActivity.launch(getActivity());
			}
		});
		
		view.findViewById(R.id.layout_clear).setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View v) {
				clearCache();
			}
		});
		
		view.findViewById(R.id.layout_update).setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View v) {
				checkVersion();
			}
		});

		view.findViewById(R.id.layout_contact).setOnClickListener(new OnNotFastClickListener() {
			@Override
			public void onSafeClickNotFast(View v) {
				// Checks that telephony is available, then that some app can handle the dial
				// intent; each failure shows its own toast.
				if(!Helper.isTelephonyEnabled(getContext())){
					ToastUtils.show(getContext(), PetStringUtil.getString(R.string.contact_error_1));
					return;
				}
				Intent call = IntentUtils.dialPhone(PHONE_NUM);
				if(IntentUtils.isIntentAvailable(getContext(), call)){
					startActivity(call);
				}else{
					ToastUtils.show(getContext(), PetStringUtil.getString(R.string.contact_error_2));
				}
			}
		});
		
		// The store-count request is not passed through registController, unlike the cache-size
		// and version requests.
		refreshStoreCount();
		refreshCacheSize();
		refreshUpdateRedPoint();
	}
	
	private void refreshStoreCount() {

		UserController.getInstance().getStoreList(getLoginAccount(), new Listener<StoreListBean>() {
			@Override
			public void onNext(Controller controller, StoreListBean result) {
				super.onNext(controller, result);

				// A null result, a null list or an empty list all give 0; with three stores, the
				// formatted text gets 3.
				int storeCount = result != null
						&& result.storeList != null
						&& !result.storeList.isEmpty() ? result.storeList.size() : 0;
						mStoreCountTxt.setText(String.format(PetStringUtil.getString(R.string.store_number), storeCount));
			}
		});
	}
	
	/**
	 * Shows the red dot when the stored flag is set and an arrow otherwise; checkVersion clears
	 * the flag when there is no update and then calls this again.
	 */
	private void refreshUpdateRedPoint() {
		ViewUtils.setRightDrawable(mNewVersionTxt,
				RedDotMsgPreferencesStore.getNewVersionRedDotIsShowed(getLoginAccount())
						? ContextCompat.getDrawable(BaseApplication.app, R.drawable.charm_info_windows_red_point)
								: ContextCompat.getDrawable(BaseApplication.app, R.drawable.arrow_right));
	}
	
	private void refreshCacheSize() {
		registController(BusinessControllers.getInstance().calculateCacheSize(getLoginAccount(), new Listener<Long>() {

			@Override
			public void onStart(Controller controller) {
				// Resetting here blocks a clear tapped during a recalculation, including the one
				// started after a clear.
				isCacleSizeComplete = false;
				mCacheSizeTxt.setText(PetStringUtil.getString(R.string.calculate_cache_size));
			}
			
			@Override
			public void onNext(Controller controller, Long result) {
				// Only updates the text; completion is marked in onError or onComplete, not here.
				mCacheSizeTxt.setText(SizeUtils.formetFileSize(result.longValue()));
			}
			
			@Override
			public void onError(Controller controller, ClientException error) {
				isCacleSizeComplete = true;
			}
			
			@Override
			public void onComplete(Controller controller) {
				isCacleSizeComplete = true;
			}
			
		}));
	}
	
	private void clearCache() {
		// While the size is still being calculated, shows a dialog with just a cancel button and
		// does not clear anything.
		if (!isCacleSizeComplete) {
			
			new DraviDorDialogBuilder(getActivity())
			.content(PetStringUtil.getString(R.string.calculate_cache_size))
			.negativeText(PetStringUtil.getString(R.string.cancel))
			.show();
			
			return;
		}
		
		registController(BusinessControllers.getInstance().clearAllCache(getLoginAccount(), getActivity(), new Listener<String>() {

			@Override
			public void onStart(Controller controller) {
				// The progress dialog is dismissed in both onError and onComplete.
				getDialogModule().showProgressDialog(PetStringUtil.getString(R.string.dialog_waitting_3), true);
			}
			
			@Override
			public void onNext(Controller controller, String result) {
				// Shows the controller's string result as is, without size formatting.
				mCacheSizeTxt.setText(result);
			}
			
			@Override
			public void onError(Controller controller, ClientException error) {
				getDialogModule().dismissDialog();
				ToastUtils.show(getContext(), error.getDetail());
			}
			
			@Override
			public void onComplete(Controller controller) {
				getDialogModule().dismissDialog();
				ToastUtils.show(getContext(), PetStringUtil.getString(R.string.clear_cache));
				// Recalculating restarts the size flow, which sets the flag to false again in
				// onStart.
				refreshCacheSize();
			}
			
		}));
	}
	
	private void downloadAPK(String url, int type) {
		// Types 0 and 1 both download; any other type does nothing.
		if ( type == 0 || type == 1 ) {//APK下载
			SystemDownloadManager.downloadUpdateApkFile(getContext(), url);
		}else if ( type == 2 ) {//显示网页
			PublicWebViewActivity.launch(getActivity(), url, "");
		}else if ( type == 3 ) {//外部浏览器
			PublicWebViewActivity.launchExternal(getActivity(), url);
		} 
	}
	
	private void checkVersion() {
		registController(BusinessControllers.getInstance().checkVersion(getLoginAccount(), false, new Listener<CheckVersionBean>() {

			@Override
			public void onNext(Controller controller, CheckVersionBean result) {
				// Flag values other than 1, 2 and 3 show nothing, but the red dot is still
				// refreshed below.
				mCheckVersionBean = result;
				if (mCheckVersionBean != null) {
					if ( mCheckVersionBean.flag == 1) {//无升级
						ToastUtils.show(getContext(), PetStringUtil.getString(R.string.update_toast_1));
						// Clearing the stored flag makes refreshUpdateRedPoint show the arrow
						// instead of the dot.
						RedDotMsgPreferencesStore.saveNewVersionRedDotIsShowed(getLoginAccount(), false);
					}else if ( mCheckVersionBean.flag == 2) {//非强制升级
						new DraviDorDialogBuilder(getActivity()).title(mCheckVersionBean.title)
						.content(mCheckVersionBean.content)
						.positiveText(PetStringUtil.getString(R.string.update_button_1))
						.negativeText(PetStringUtil.getString(R.string.update_button_2))
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								// Reads the field, not result, so it uses whatever bean the latest
								// check stored when the button is tapped.
								downloadAPK(mCheckVersionBean.url, mCheckVersionBean.openType);
							}
						}).show();
					}else if ( mCheckVersionBean.flag == 3) {//强制升级
						// The dialog cannot be dismissed and has only a positive button; tapping
						// it starts the download or opens the page, then finishes the host
						// activity.
						new DraviDorDialogBuilder(getActivity()).title(mCheckVersionBean.title)
						.content(mCheckVersionBean.content)
						.cancelable(false)
						.callback(new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								downloadAPK(mCheckVersionBean.url, mCheckVersionBean.openType);
								getActivity().finish();
							}
						}).positiveText(PetStringUtil.getString(R.string.update_button_1)).show();
					}
				}else {
					// A null result starts another check straight away.
					checkVersion();
				}
				// Runs after every result, null or not, so the arrow or red dot matches the stored
				// flag.
				refreshUpdateRedPoint();
			}
			
			@Override
			public void onComplete(Controller controller) {
			}
			
			@Override
			public void onError(Controller controller, ClientException error) {
			}
		}));
	}
}
