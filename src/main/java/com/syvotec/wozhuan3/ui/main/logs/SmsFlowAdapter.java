/*
 * Backs a ListView of incoming and outgoing text messages. Pages of messages are loaded off the
 * main thread with RxJava, a second background pass attaches forward states to each incoming
 * message, and getView binds each row to either an incoming or an outgoing layout. updateData
 * starts a full load with no cursor, while reloadSms pages on from the last listed message. Both
 * hand their results to refreshSms, which shows the raw batch at once through onSmsLoaded and
 * later merges the state-carrying batch through addSms and onSmsRefreshed. Long presses open a
 * dialog menu whose item positions map onto the switch cases in onContextAction and onRuleAction.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.brirodor.base.BaseFragment;
import com.brirodor.base.util.ConfirmDialog;
import com.brirodor.base.util.ContactUtil;
import com.brirodor.base.util.PermissionHelper;
import com.brirodor.wozhuans.R;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.EventLogger;
import com.syvotec.wozhuan3.dialog.AppDialog;
import com.syvotec.wozhuan3.domain.ISMS;
import com.syvotec.wozhuan3.domain.MessageIn;
import com.syvotec.wozhuan3.domain.MessageOut;
import com.syvotec.wozhuan3.domain.NetMessageIn;
import com.syvotec.wozhuan3.domain.NetMessageOut;
import com.syvotec.wozhuan3.prefs.KeyValueStore;
import com.syvotec.wozhuan3.prefs.MessageProcessState;
import com.syvotec.wozhuan3.task.DeleteSmsThread;
import com.syvotec.wozhuan3.util.AddressFormatter;
import com.syvotec.wozhuan3.util.AppHelper;
import com.syvotec.wozhuan3.util.AppLogger;
import com.syvotec.wozhuan3.util.ClipboardUtil;
import com.syvotec.wozhuan3.util.DeviceInfo;
import com.syvotec.wozhuan3.util.EmailSender;
import com.syvotec.wozhuan3.util.MessageFinder;
import com.syvotec.wozhuan3.util.SmsForwarder;
import com.syvotec.wozhuan3.util.TelebotForwarder;
import com.syvotec.wozhuan3.util.TimeUtils;
import com.syvotec.wozhuan3.util.WxForwardHelper;
import com.syvotec.wozhuan3.ui.misc.DebugFwdActivity;
import com.syvotec.wozhuan3.ui.misc.FwdSMSActivity;
import com.syvotec.wozhuan3.ui.misc.NewMessageDetailActivity;
import com.syvotec.wozhuan3.ui.misc.SmsStatusBinder;
import com.syvotec.wozhuan3.ui.rule.EditRuleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsFlowAdapter extends BaseAdapter {
	static SimpleDateFormat sFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Cursor of the most recent load: null for a full reload, otherwise the last listed message
	 * that the page load continued from.
	 */
	private ISMS oldestSms;
	private List<ISMS> smsList = null;
	/**
	 * Static, so each constructor call and each setActivity call replaces the inflater used by
	 * every instance.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;
	private Context context;
	private boolean selectMode = false;
	private boolean allSelectedToggle = false;
	private boolean showProgress;
	private ProgressDialog progressDialog;
	/**
	 * These row views are copied from the ViewHolder of the row bound most recently in getView, so
	 * helpers such as showSmsInLayout act on that row only.
	 */
	TextView forwardedView;
	TextView smsOutTo;
	TextView smsOutBody;
	TextView smsOutTime;
	TextView smsInTime;
	TextView smsInBody;
	TextView fromView;

	RelativeLayout smsInLayout;
	RelativeLayout smsOutLayout;
	CheckBox checkBox;
	private RelativeLayout checkboxLayout;
	/**
	 * Selection survives row recycling because it is keyed by message id rather than by view; a
	 * missing key counts as unchecked.
	 */
	private Map<String, Boolean> checkedStates = new HashMap<String, Boolean>();
	Dialog contextMenuDialog;
	ArrayAdapter<String> contextMenuAdapter;
	ListView contextMenuList;
	/**
	 * Built once per process from the first context's strings, and the order is significant. The
	 * index clicked in the dialog is passed straight to onContextAction or onRuleAction, so
	 * reordering these lists without reordering the switch cases changes which action runs.
	 */
	static List<String> smsMenuItems;
	static List<String> shortMenuItems;

	public SmsFlowAdapter(Context context, BaseFragment fragment,
			Activity activity) {
		this.activity = activity;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Index mapping for onContextAction: 0 copy, 1 forward, 2 create rule, 3 manual forward, 4
		// debug, 5 delete, 6 cancel, which falls to the default branch and does nothing.
		if (SmsFlowAdapter.smsMenuItems == null) {
			SmsFlowAdapter.smsMenuItems = new ArrayList<String>();
			SmsFlowAdapter.smsMenuItems.add(context
					.getString(R.string.sms_contextmenu_copy));
			SmsFlowAdapter.smsMenuItems.add(context
					.getString(R.string.sms_contextmenu_forward));
			SmsFlowAdapter.smsMenuItems.add(context
					.getString(R.string.sms_contextmenu_createrule));
			SmsFlowAdapter.smsMenuItems.add(context
					.getString(R.string.sms_contextmenu_manualFwd));
			SmsFlowAdapter.smsMenuItems.add(context
					.getString(R.string.sms_contextmenu_debug));
			SmsFlowAdapter.smsMenuItems.add(context
					.getString(R.string.sms_contextmenu_delete));
			SmsFlowAdapter.smsMenuItems.add(context
					.getString(R.string.sms_contextmenu_cancel));
		}
		// Index mapping for onRuleAction: 0 copy, 1 delete, 2 rule from sender and recipient, 3
		// rule to any sender.
		if (SmsFlowAdapter.shortMenuItems == null) {
			SmsFlowAdapter.shortMenuItems = new ArrayList<String>();
			SmsFlowAdapter.shortMenuItems.add(context
					.getString(R.string.sms_contextmenu_copy));
			SmsFlowAdapter.shortMenuItems.add(context
					.getString(R.string.sms_contextmenu_delete));
			SmsFlowAdapter.shortMenuItems.add(context
					.getString(R.string.sms_contextmenu_createrule));
			SmsFlowAdapter.shortMenuItems.add(context
					.getString(R.string.sms_contextmenu_createrule_fromany));
		}
		// Builds a first dialog here; the show methods rebuild it each time so that it uses the
		// current context.
		initDialog();
		checkedStates.clear();
	}

	/**
	 * Returns an empty map when showFwd is false, so no forward markers are shown, and null if any
	 * lookup throws; attachStates then leaves the message's states untouched.
	 */
	private Map<String, Object> buildForwardStates(MessageIn m, boolean showFwd) {
		try {
			Map<String, Object> ret = new HashMap<String, Object>();
			if (showFwd) {
				// The keys written here name the forward channels whose state is stored on the
				// message for the row to display.
				ret.put("fwd", SmsForwarder.getFwdTargets(context, m));
				ret.put("fwdToWeb", DeviceInfo.getWebForwardState(context, m.getKey()));
				ret.put("fwdToEmail", EmailSender.isAlreadyForwarded(context, m));
				ret.put("fwdWx", WxForwardHelper.getWxNumbersCsv(context, m));
				ret.put("fwdToWzbot", TelebotForwarder.getSentUsernames(context, m));
			}
			return ret;
		} catch (Exception ex) {
			AppLogger.logError("", ex);
		}
		return null;
	}

	/**
	 * The save action is removed when hideSave is true, which getView passes when the number
	 * already has a contact name; copying stays available in both cases.
	 */
	private void bindNumberMenu(final TextView textView, final String number,
			final boolean hideSave) {
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Below Honeycomb no popup is built and false is returned, so the long press is
				// not consumed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					PopupMenu menu = new PopupMenu(view.getContext(), textView);
					menu.getMenuInflater().inflate(R.menu.number_popup, menu.getMenu());
					menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							if (item.getItemId() == R.id.number_copy) {
								ClipboardUtil.copyText(context, number);
								Toast.makeText(context, context.getString(R.string.copy_number_ok) + ":" + number,
										Toast.LENGTH_SHORT).show();
							}
							if (item.getItemId() == R.id.number_save) {
								// SHOW_OR_CREATE_CONTACT with EXTRA_FORCE_CREATE opens contact
								// creation for the tel: number instead of first looking for an
								// existing entry.
								Intent addIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
										Uri.parse("tel:" + number));
								addIntent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
								// NEW_TASK lets the intent start even when the view's context is
								// not an Activity.
								addIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								view.getContext().startActivity(addIntent);
							}
							return true;
						}
					});
					if (hideSave) {
						menu.getMenu().removeItem(R.id.number_save);
					}
					menu.show();
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void copyToClipboard(ISMS smsObj) {
		if (SmsForwarder.copyToClipboard(context, smsObj)) {
			Toast.makeText(context, R.string.copyToClipboardOk, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only a message that matches a filter is forwarded. A message already marked processed needs
	 * confirmation, and on confirm its forward state is reset in MessageProcessState before it is
	 * forwarded again.
	 */
	private void manualForward(final MessageIn m) {
		if (SmsForwarder.matchesFilter(context, m)) {
			if (MessageProcessState.getInstance(context).isProcessed(m)) {
				ConfirmDialog.show(activity, R.string.confirm_title,
						R.string.confirm_manufwd_processed, new ConfirmDialog.ConfirmListener() {
							public void onResult(int which) {
								// Button index 0 is treated as confirmation here and in the other
								// confirm dialogs of this class.
								if (which == 0) {
									MessageProcessState.getInstance(context).resetForwardState(m);
									manualForwardNow(m);
								}
							}
						});
			} else {
				manualForwardNow(m);
			}
		} else {
			// Informational only: the listener ignores the answer, so nothing is forwarded when no
			// filter matches.
			ConfirmDialog.show(activity, R.string.confirm_title, R.string.confirm_no_match_rule,
					new ConfirmDialog.ConfirmListener() {
						public void onResult(int which) {
							// do nothing!
						}
					});
		}
	}

	/**
	 * Rows are recycled, so every forward marker, tag and number view is hidden or emptied before
	 * SmsStatusBinder re-applies the states of this message. Without this, a recycled row could
	 * show markers left over from another message. Each view is null-checked before use.
	 */
	private void resetItemViews(ViewHolder holder, MessageIn m) {
		if (holder.forwardedText != null)
			holder.forwardedText.setVisibility(View.GONE);
		if (holder.forwardedWxText != null)
			holder.forwardedWxText.setVisibility(View.GONE);
		if (holder.webForwardedText != null)
			holder.webForwardedText.setVisibility(View.GONE);
		if (holder.emailForwardedText != null)
			holder.emailForwardedText.setVisibility(View.GONE);
		if (holder.wzbotForwardedText != null)
			holder.wzbotForwardedText.setVisibility(View.GONE);
		if (holder.tagsLayout != null)
			holder.tagsLayout.removeAllViews();
		if (holder.numbersLayout != null)
			holder.numbersLayout.removeAllViews();
		if (holder.favIcon != null)
			holder.favIcon.setVisibility(View.GONE);

		SmsStatusBinder binder = new SmsStatusBinder(context, holder, m);
		binder.applyForwardStates();
	}

	/**
	 * On confirmation, opens the rule editor pre-filled with a from-number rule type, the sender
	 * and the recipient.
	 */
	private void createRuleFromMessageOut(final String from, final String to) {
		ConfirmDialog.show(activity, null,
				context.getString(R.string.confirm_create_rule_from_messageout),
				new ConfirmDialog.ConfirmListener() {
					public void onResult(int which) {
						if ((which == 0) && (context != null)) {
							Intent intent = new Intent(context, EditRuleActivity.class);
							intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER);
							intent.putExtra("ruleFrom", from);
							intent.putExtra("ruleTo", to);
							context.startActivity(intent);
						}
					}
				}
		);
	}

	/**
	 * Only starts DeleteSmsThread; the adapter's list is not changed here.
	 */
	private void confirmDelete(final ISMS smsObj) {
		ConfirmDialog.show(activity, R.string.confirm_title, R.string.confirm_delete,
				new ConfirmDialog.ConfirmListener() {
					public void onResult(int which) {
						if ((which == 0)) {
							new DeleteSmsThread(smsObj, context).start();
						}
					}
				});
	}


	private void manualForwardNow(MessageIn m) {
		// The cast requires the hosting activity's application object to be App.
		App app = (App) activity.getApplication();

		// Runs the same forwarding path as for an arriving message, on the calling thread; the
		// toast only reports that the request was made.
		SmsForwarder.handleIncomingSms(app, context, m);

		Toast.makeText(activity, R.string.manual_fwd_ok, Toast.LENGTH_LONG)
				.show();
	}

	private void createRuleFromMessageIn(final String from) {
		ConfirmDialog.show(activity, null,
				context.getString(R.string.confirm_create_rule_from_messagein),
				new ConfirmDialog.ConfirmListener() {
					public void onResult(int which) {
						if ((which == 0) && (context != null)) {
							Intent intent = new Intent(context, EditRuleActivity.class);
							intent.putExtra("ruleType", AppUrls.RULE_TYPE_FROM_NUMBER);
							intent.putExtra("ruleFrom", from);
							context.startActivity(intent);
						}
					}
				}
		);
	}

	/**
	 * The menu is filled only when the message at position is non-null. The clicked index i is
	 * handed to onContextAction together with the row position captured here, and the dialog is
	 * dismissed after the action runs.
	 */
	private void showContextMenu(final int position) {
		initDialog();
		contextMenuAdapter.clear();
		ISMS smsObj = smsList.get(position);
		if (smsObj != null) {
			for (String item : smsMenuItems) {
				contextMenuAdapter.add(item);
			}
		}
		contextMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				SmsFlowAdapter.this.onContextAction(position, i);
				contextMenuDialog.dismiss();
			}
		});
		contextMenuDialog.show();
	}

	/**
	 * Passes rule type 3 with only ruleTo set, unlike createRuleFromMessageOut, which also sets
	 * ruleFrom.
	 */
	private void createRuleToAny(final String to) {
		ConfirmDialog.show(activity, null,
				context.getString(R.string.confirm_create_rule_from_messageout_any),
				new ConfirmDialog.ConfirmListener() {
					public void onResult(int which) {
						if ((which == 0) && (context != null)) {
							Intent intent = new Intent(context, EditRuleActivity.class);
							intent.putExtra("ruleType", 3);
							intent.putExtra("ruleTo", to);
							context.startActivity(intent);
						}
					}
				}
		);
	}

	/**
	 * Runs on an RxJava io thread. It never returns null: a missing READ_SMS permission and an
	 * empty or null result from MessageFinder both yield an empty array, which the subscribers
	 * treat as nothing loaded.
	 */
	private ISMS[] loadMoreSms(ISMS oldestSMS) {
		List<ISMS> newMessages;
		if (!PermissionHelper.hasPermission(context, new String[]{
				Manifest.permission.READ_SMS,
		})) {
			AppLogger.log("permission not granted yet, load more sms task aborted");
			return new ISMS[0];
		}
		if (oldestSMS != null) {
			AppLogger.log("oldestSMS " + oldestSMS.getBody() + "," + oldestSMS.getOccurTime());
		}
		AppLogger.log("start loading more sms...");
		newMessages = MessageFinder.findMessages(context, oldestSMS);
		AppLogger.log("got newMessages:" + (newMessages == null ? "0" : newMessages.size()));
		if ((newMessages != null) && (newMessages.size() > 0)) {
			ISMS[] retnewMessages = new ISMS[newMessages.size()];
			newMessages.toArray(retnewMessages);
			AppLogger.log("end load more sms ");
			return retnewMessages;
		}
		return new ISMS[0];
	}

	/**
	 * Returns null for null or empty input. Otherwise it returns the same message objects in the
	 * same order, with states set on each MessageIn whose lookup succeeded. The notify setting is
	 * read once per batch rather than once per message.
	 */
	private ISMS[] attachStates(ISMS[] newMessages) {
		List<ISMS> ret = new ArrayList<>();
		if ((newMessages != null) && (newMessages.length > 0)) {
			boolean showFwd = isFwdNotifyEnabled();
			for (int i = 0; i < newMessages.length; i++) {
				ISMS sms = newMessages[i];
				if (sms instanceof MessageIn) {
					MessageIn m = (MessageIn) sms;
					Map<String, Object> runtimeStates = buildForwardStates(m, showFwd);
					if (runtimeStates != null) {
						m.setStates(runtimeStates);
					}
				}
				ret.add(sms);
			}
			ISMS[] retnewMessages = new ISMS[ret.size()];
			ret.toArray(retnewMessages);
			return retnewMessages;
		}
		return null;
	}

	/**
	 * Same flow as showContextMenu but with shortMenuItems, routed to onRuleAction; getView
	 * attaches it to the outgoing message body.
	 */
	private void showShortContextMenu(final int position) {
		initDialog();
		contextMenuAdapter.clear();
		ISMS smsObj = smsList.get(position);
		if (smsObj != null) {
			for (String item : shortMenuItems) {
				contextMenuAdapter.add(item);
			}
		}
		contextMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				SmsFlowAdapter.this.onRuleAction(position, i);
				contextMenuDialog.dismiss();
			}
		});
		contextMenuDialog.show();
	}

	private void openDebug(final ISMS smsObj) {
		Intent intent = new Intent(context, DebugFwdActivity.class);
		intent.putExtra("debugMsgId", smsObj.getMessageId());
		context.startActivity(intent);
	}

	/**
	 * The message is looked up again at click time by position. A failure to start the detail
	 * screen is swallowed.
	 */
	private void openDetail(final int position) {
		Intent intent = new Intent(context, NewMessageDetailActivity.class);
		intent.putExtra("smsIn", getSmsAt(position));
		try {
			context.startActivity(intent);
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Creates a new dialog, list and adapter on each call, replacing the previous ones, so the
	 * menus always use the current context.
	 */
	private void initDialog() {
		contextMenuDialog = new AppDialog(context);
		contextMenuDialog.setContentView(R.layout.smsflow_context_dialog);
		contextMenuList = contextMenuDialog.findViewById(R.id.lvSMSFlowContextMenu);
		contextMenuAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_list_item_1,
				android.R.id.text1
		);
		contextMenuList.setAdapter(contextMenuAdapter);
		contextMenuDialog.setCancelable(true);
		contextMenuDialog.setTitle(R.string.smsflow_contextmenu_header);
	}

	private boolean isFwdNotifyEnabled() {
		KeyValueStore store = KeyValueStore.getInstance(context);
		String val = store.getValue("NOTIFY_FWDSMS_STATE");
		// Only the exact string "true" enables it; a missing value or any other text disables the
		// forward states.
		return (val != null) && (val.equals("true"));
	}


	/**
	 * Returns null only when no list has been set yet. An out-of-range position still throws from
	 * List.get.
	 */
	public ISMS getSms(int position) {
		if (smsList == null)
			return null;
		return smsList.get(position);
	}


	public List<ISMS> getSmsList() {
		return smsList;
	}

	public void onContextAction(int i, int item) {
		// Item 2 casts the message to MessageIn and item 3 passes it to manualForward as one. The
		// full menu is opened from the incoming body's long press.
		ISMS smsObj = getSms(i);
		if (smsObj == null) return;

		String action = null;
		switch (item) {
			case 0:
				copyToClipboard(smsObj);
				action = "copy sms content";
				break;
			case 1:
				Intent intent = new Intent(context, FwdSMSActivity.class);
				intent.putExtra("sms", smsObj);
				context.startActivity(intent);
				action = "fwd a sms in smsin";
				break;
			case 2:
				this.createRuleFromMessageIn(((MessageIn) smsObj).getFromAddress());
				break;
			case 3:
				this.manualForward((MessageIn) smsObj);
				break;
			case 4:
				this.openDebug(smsObj);
				break;
			case 5:
				this.confirmDelete(smsObj);
				break;
			default:
				return;
		}
		// Only the copy and forward actions set an event name, so only those two are logged.
		if (action != null) {
			EventLogger.logSimpleEvent(action);
		}
	}

	/**
	 * Rebinds the shared adapter to the current screen: the context and the activity used for
	 * confirm dialogs and getApplication, and the inflater the rows are made with.
	 */
	public void setActivity(Activity activity) {
		this.context = activity;
		this.activity = activity;
		// The inflater is static, so this rebinding also affects any other instance of the
		// adapter.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * With no cursor the list is replaced, even by null, which makes getCount report zero; with a
	 * cursor a non-empty batch is appended. Errors show a toast, and the view is refreshed in
	 * every case.
	 */
	public void onSmsLoaded(ISMS oldestSMS, List<ISMS> newMessages, Exception ex) {
		if (ex != null) {
			Log.e("WoZhuan2", ex.getMessage(), ex);
			Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
		} else {
			if (oldestSMS == null) {
				this.smsList = newMessages;
			} else {
				if (newMessages != null) {
					if (newMessages.size() > 0) {
						this.smsList.addAll(newMessages);
					} else {
						AppLogger.log("no new smsin to display.");
					}
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * msg is not shown. Dismissal errors are ignored, and the field is cleared so that later calls
	 * do nothing.
	 */
	public void dismissLoading(String msg) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				// ignore
			}
			progressDialog = null;
		}
	}

	public void setSmsList(List<ISMS> list) {
		this.smsList = list;
		notifyDataSetChanged();
	}

	public void reloadSms(boolean showProgress) {
		this.showProgress = showProgress;
		// The last listed message becomes the cursor for MessageFinder, and it is also passed to
		// refreshSms so the result is appended rather than replacing the list.
		oldestSms = smsList == null ? null : smsList.get(smsList.size() - 1);
		final ISMS cursor = oldestSms;
		Observable.create(new io.reactivex.ObservableOnSubscribe<ISMS[]>() {
			@Override
			public void subscribe(io.reactivex.ObservableEmitter<ISMS[]> e) {
				e.onNext(loadMoreSms(cursor));
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ISMS[]>() {
			@Override
			public void onSubscribe(io.reactivex.disposables.Disposable d) {
				// Called on the subscribing thread before the io work starts, so the progress
				// dialog appears before loading begins.
				showLoading();
			}

			@Override
			public void onNext(ISMS[] messages) {
				if ((messages != null) && (messages.length > 0)) {
					// A non-empty page goes to refreshSms; an empty one only closes the progress
					// dialog.
					refreshSms(messages, cursor);
				} else {
					dismissLoading(context.getString(R.string.failed_loadmore_sms));
				}
			}

			@Override
			public void onError(Throwable e) {
				dismissLoading(e.getMessage());
				AppLogger.logError("", e);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * The new messages are merged using the cursor their load started from, so a full reload
	 * replaces the list and a page load merges into it.
	 */
	public void addSms(ISMS[] newSms, ISMS cursor) {
		// The array is copied into an ArrayList so that the stored list can later be grown or
		// trimmed by onSmsLoaded and onSmsRefreshed.
		List<ISMS> newMessages = new ArrayList<ISMS>(Arrays.asList(newSms));
		onSmsRefreshed(cursor, newMessages, null);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Together with isEnabled returning false, rows are never selectable as list items; all
		// clicks come from the listeners that getView sets on child views.
		return false;
	}

	public ISMS getSmsAt(int position) {
		if (smsList == null)
			return null;
		return smsList.get(position);
	}

	public void showLoading() {
		// The dialog is indeterminate and cancelable, and it is shown only when the last load
		// asked for progress. A failure to show it is logged and loading continues.
		if (showProgress) {
			try {
				progressDialog = ProgressDialog.show(context, context.getString(R.string.doing),
						context.getString(R.string.loading_SMS), true, true);
			} catch (Exception ex) {
				Log.e("WoZhuan2", ex.getMessage(), ex);
			}
		}
	}

	public void onRuleAction(int position, int item) {
		// Position and item come from showShortContextMenu; item indexes follow shortMenuItems.
		ISMS smsObj = getSms(position);
		if (smsObj == null) return;

		switch (item) {
			case 0:
				copyToClipboard(smsObj);
				break;
			case 1:
				confirmDelete(smsObj);
				break;
			case 2:
				this.createRuleFromMessageOut(smsObj.getFromAddress(), smsObj.getToAddress());
				break;
			case 3:
				this.createRuleToAny(smsObj.getToAddress());
				break;
			default:
				break;
		}
	}

	/**
	 * Unlike onSmsLoaded, a paged batch first removes any equal items before appending, so items
	 * are moved instead of duplicated. Example: list [A, B, C] merged with [B, D] becomes [A, C,
	 * B, D]. With no cursor the list is simply replaced.
	 */
	public void onSmsRefreshed(ISMS oldestSMS, List<ISMS> newMessages, Exception ex) {
		if (ex != null) {
			Log.e("WoZhuan2", ex.getMessage(), ex);
			Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG).show();
		} else {
			if (oldestSMS == null) {
				this.smsList = newMessages;
			} else {
				if (newMessages != null) {
					if (newMessages.size() > 0) {
						this.smsList.removeAll(newMessages);
						this.smsList.addAll(newMessages);
					} else {
						AppLogger.log("no new smsin to display.");
					}
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Rebinding every row is what shows or hides the checkbox column.
	 */
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		this.notifyDataSetChanged();
	}

	/**
	 * Work happens in two steps. onSmsLoaded at the end runs right away and shows the batch as
	 * loaded. attachStates then runs on an io thread, and its result returns on the main thread
	 * through addSms. Because attachStates hands back the same objects, onSmsRefreshed removes and
	 * re-adds them with their states set, and a full reload replaces the list with them.
	 */
	public void refreshSms(final ISMS[] newSms, final ISMS cursor) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
				// ignore
			}
			progressDialog = null;
		}
		// Copied into an ArrayList before the async pass starts, so the synchronous onSmsLoaded
		// below can store or extend it.
		List<ISMS> newMessages = new ArrayList<ISMS>(Arrays.asList(newSms));
		Observable.create(new io.reactivex.ObservableOnSubscribe<ISMS[]>() {
			@Override
			public void subscribe(io.reactivex.ObservableEmitter<ISMS[]> e) {
				e.onNext(attachStates(newSms));
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ISMS[]>() {
			@Override
			public void onSubscribe(io.reactivex.disposables.Disposable d) {
			}

			@Override
			public void onNext(ISMS[] messages) {
				// A null or empty result from attachStates leaves the list as onSmsLoaded set it.
				if ((messages != null) && (messages.length > 0)) {
					addSms(messages, cursor);
				}
			}

			@Override
			public void onError(Throwable e) {
				AppLogger.logError("", e);
			}

			@Override
			public void onComplete() {

			}
		});

		onSmsLoaded(cursor, newMessages, null);
	}

	/**
	 * Flips between all-checked and all-unchecked: the first call checks every listed id, the next
	 * unchecks them. Ids not in the current list keep their stored value.
	 */
	public void toggleSelectAll() {
		if (smsList == null)
			return;
		for (ISMS sms : smsList) {
			checkedStates.put(sms.getMessageId(), !this.allSelectedToggle);
		}
		this.allSelectedToggle = !this.allSelectedToggle;
		notifyDataSetChanged();
	}

	public void updateData(boolean showProgress) {
		AppLogger.log("updateData " + showProgress);
		this.showProgress = showProgress;
		// Clearing the cursor marks this as a full reload, so refreshSms is called with null below
		// and the results replace the list.
		oldestSms = null;
		Observable.create(new io.reactivex.ObservableOnSubscribe<ISMS[]>() {
			@Override
			public void subscribe(io.reactivex.ObservableEmitter<ISMS[]> e) {
				e.onNext(loadMoreSms(null));
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ISMS[]>() {
			@Override
			public void onSubscribe(io.reactivex.disposables.Disposable d) {
				showLoading();
			}

			@Override
			public void onNext(ISMS[] messages) {
				if ((messages != null) && (messages.length > 0)) {
					refreshSms(messages, null);
				} else {
					// The message is ignored by dismissLoading; an empty inbox just closes the
					// dialog.
					dismissLoading("Empty SMS");
				}
			}

			@Override
			public void onError(Throwable e) {
				dismissLoading(e.getMessage());
				AppLogger.logError("", e);
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * These two helpers act on the layouts of the row bound last, set in getView just before they
	 * are called.
	 */
	public void showSmsInLayout() {
		if (smsInLayout != null) {
			smsInLayout.setVisibility(View.VISIBLE);
		}
		if (smsOutLayout != null) {
			smsOutLayout.setVisibility(View.GONE);
		}
	}

	public void showSmsOutLayout() {
		if (smsInLayout != null) {
			smsInLayout.setVisibility(View.GONE);
		}
		if (smsOutLayout != null) {
			smsOutLayout.setVisibility(View.VISIBLE);
		}
	}

	public void refreshAll() {
		// A full reload without a progress dialog.
		updateData(false);
	}

	@Override
	public int getCount() {
		return smsList == null ? 0 : smsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the message; use getSms for the message.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Standard holder pattern: views are looked up once per inflated row and reused through
		// the tag on later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.smsin_item, null);
			holder = new ViewHolder();
			holder.smsInRoot = convertView.findViewById(R.id.rlSMSIn);
			holder.smsOutRoot = convertView.findViewById(R.id.rlSMSOut);
			holder.numbersLayout = convertView.findViewById(R.id.rlNumbers);
			holder.fromText = convertView.findViewById(R.id.tvSMSInFrom);
			holder.smsInText = convertView.findViewById(R.id.tvSMSIn);
			holder.smsInTimeText = convertView.findViewById(R.id.tvSMSInTime);
			holder.smsOutTimeText = convertView.findViewById(R.id.tvSMSOutTime);
			holder.smsOutText = convertView.findViewById(R.id.tvSMSOut);
			holder.smsOutToText = convertView.findViewById(R.id.tvSMSOutTo);
			holder.checkBox = convertView.findViewById(R.id.cbSMSInItem);
			holder.checkboxLayout = convertView.findViewById(R.id.rlCheckbox);
			holder.forwardedText = convertView.findViewById(R.id.tvSMSFowarded);
			holder.forwardedWxText = convertView.findViewById(R.id.tvSMSFowardedWx);
			holder.helpText = convertView.findViewById(R.id.tvSMSHelp0);
			holder.debugText = convertView.findViewById(R.id.tvSMSDebug0);
			holder.webForwardedText = convertView.findViewById(R.id.tvWebFowarded);
			holder.emailForwardedText = convertView.findViewById(R.id.tvEmailFowarded);
			holder.wzbotForwardedText = convertView.findViewById(R.id.tvWzbotFowarded);
			holder.favIcon = convertView.findViewById(R.id.ivSMSFaved);
			holder.tagsFrame = convertView.findViewById(R.id.flTags);
			holder.tagsLayout = convertView.findViewById(R.id.rlTags);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		this.fromView = holder.fromText;
		this.smsInBody = holder.smsInText;
		this.smsInTime = holder.smsInTimeText;
		this.smsOutTime = holder.smsOutTimeText;
		this.smsOutBody = holder.smsOutText;
		this.smsOutTo = holder.smsOutToText;
		this.checkBox = holder.checkBox;
		this.checkboxLayout = holder.checkboxLayout;
		this.forwardedView = holder.forwardedText;

		this.smsInLayout = holder.smsInRoot;
		this.smsOutLayout = holder.smsOutRoot;

		// Listeners are set again on every bind, so recycled rows capture the current position
		// instead of the one they were first created for.
		this.smsInBody.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDetail(position);
				EventLogger.logSimpleEvent("sms clicked");
			}
		});
		this.smsInBody.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showContextMenu(position);
				EventLogger.logSimpleEvent("smsin long click");
				return true;
			}
		});
		this.smsOutBody.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				showShortContextMenu(position);
				EventLogger.logSimpleEvent("smsout long click");
				return true;
			}
		});
		if (forwardedView != null) {
			forwardedView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (context != null) {
						AppHelper.openMain(context);
						EventLogger.logSimpleEvent("sms fwded click");
					}
				}
			});
		}

		ISMS smsObj = null;
		// A failed lookup is logged, and the row is then returned without rebinding its content.
		try {
			smsObj = smsList.get(position);
		} catch (Exception ex) {
			AppLogger.logError("pos is " + position, ex);
		}

		if (smsObj != null) {
			if (smsObj instanceof MessageIn) {
				showSmsInLayout();
				final MessageIn smsIn = (MessageIn) smsObj;
				String name = ContactUtil.getContactName(context, smsIn.getFromAddress());
				boolean hasName = true;
				// Without a contact name the formatted address is shown, and hasName stays false
				// so the save action remains in the number menu.
				if (name == null || name.trim().length() == 0) {
					fromView.setText(AddressFormatter.formatAddress(smsIn.getFromAddress()));
					hasName = false;
				} else {
					fromView.setText(name);
				}
				bindNumberMenu(fromView, smsIn.getFromAddress(), hasName);
				// Messages received on this phone get one sender prefix, while NetMessageIn gets a
				// different prefix and background further down.
				if (!(smsIn instanceof NetMessageIn)) {
					//自己手机接收的短信的样式--加前缀
					fromView.setText(context.getString(R.string.TITLE_FROM) + fromView.getText());
				}

				smsInBody.setText(smsIn.getBody());
				if (smsIn.isUnRead()) {
					smsInBody.setTextAppearance(context, R.style.SMSBodyUnreadText);
				} else {
					smsInBody.setTextAppearance(context, R.style.SMSBodyText);
				}
				smsInTime.setText(TimeUtils.formatTimeAgo(context, smsIn.getRecvDate()));
				// Runs after the text is set and before the background is chosen, and clears
				// markers left from the row's previous message.
				resetItemViews(holder, smsIn);

				smsInBody.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.smsflow_in));

				if (smsObj instanceof NetMessageIn) {
					//代表从网络发来的
					fromView.setText(context.getString(R.string.TITLE_FROM_NET) + fromView.getText());
					smsInBody.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.smsflow_in_net));
				}
			} else if (smsObj instanceof MessageOut) {
				showSmsOutLayout();
				MessageOut smsout = (MessageOut) smsObj;
				String name = ContactUtil.getContactName(context, smsout.getToAddress());
				if (name == null || name.trim().length() == 0) {
					smsOutTo.setText(smsout.getToAddress());
				} else {
					smsOutTo.setText(name);
				}
				// The TITLE_TO prefix is added for every outgoing message. For a NetMessageOut the
				// net prefix is then put in front of it, giving net prefix, then TITLE_TO, then
				// the name or number.
				smsOutTo.setText(context.getString(R.string.TITLE_TO) + smsOutTo.getText());
				smsOutBody.setText(smsout.getBody());
				smsOutTime.setText(TimeUtils.formatStandardDateTime(context, smsout.getSentDate()));


				smsOutBody.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.smsflow_out));
				if (smsObj instanceof NetMessageOut) {
					smsOutTo.setText(context.getString(R.string.TITLE_TO_NET) + smsOutTo.getText());
					smsOutBody.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.smsflow_out_net));
				}
			}
			if (selectMode) {
				checkboxLayout.setVisibility(View.VISIBLE);
				final ISMS sms = smsObj;
				// The listener is replaced before setChecked. Otherwise the listener from the
				// row's previous message would fire and store the new value under that message's
				// id.
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
						checkedStates.put(sms.getMessageId(), b);
					}
				});
				// A message with no stored choice is shown unchecked.
				boolean checked = checkedStates.get(smsObj.getMessageId()) != null ? checkedStates
						.get(smsObj.getMessageId()) : false;
				checkBox.setChecked(checked);
			} else {
				checkboxLayout.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
