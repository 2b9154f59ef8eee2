/*
 * Builds and shows the app's alert dialogs: plain messages, connection and login errors, option
 * pickers that save a choice to UtilsPreferences and announce it on the EventBus, enum pickers
 * that hand the choice to a listener, and a number picker. The methods that may be called off the
 * main thread post their work to the main looper and check at run time that the activity still
 * exists and is not finishing. The rest build the dialog directly on the calling thread. Only the
 * connection-error dialog keeps state: a flag that lets one such dialog be pending or shown at a
 * time.
 */
package com.oblerio.v7.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.oblerio.v7.R;
import com.oblerio.v7.activities.ActivityBase;
import com.oblerio.v7.activities.ActivityMain;
import com.oblerio.v7.activities.ActivitySettings;
import com.oblerio.v7.classes.scenarioTimer.AstronomicType;
import com.oblerio.v7.classes.scenarioTimer.TimerType;
import com.oblerio.v7.common.AppControlPro;
import com.oblerio.v7.eventbus.OnEventCloseAppTimerChanged;
import com.oblerio.v7.eventbus.OnEventScreenOffTimerChanged;
import com.oblerio.v7.queue.QueueAPICommands;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so the class holds no per-instance state.
 */
public class UtilsDialogs {

    /**
     * Keeps showDialogConnectionError to one dialog at a time. Calls are dropped while this is
     * false; that dialog's OK and Settings buttons, its cancel (back or a tap outside), or a post
     * that finds its activity missing or finishing set it back to true.
     */
    private static volatile boolean mCanShowDialog = true;

	/**
	 * Shows a titled message with an OK button. The Handler on the application's main looper lets
	 * this be called from any thread. The activity is checked inside the runnable, not before
	 * posting, because it may finish between the post and the run; a dialog for a finishing
	 * activity is skipped silently.
	 */
	public static void showDialogMessage(final Activity aActivity, final String aTitle, final String aMessage) {
		Handler mainHandler = new Handler(AppControlPro.getApp().getMainLooper());

		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if ((aActivity != null) && (aActivity.isFinishing() == false)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
					builder.setTitle(aTitle);
					builder.setMessage(aMessage);
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Lists the given connection names and acts on the tapped one. setCancelable(false) means back
	 * and taps outside do nothing, so the dialog closes only through a choice. It is built on the
	 * calling thread, so callers must already be on the main thread.
	 */
	public static void showDialogSelectConnection(final ActivityMain aActivity, final CharSequence[] aListConnectionNames) {
		if (aActivity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
			builder.setTitle(R.string.title_select_connection).setCancelable(false).setItems(aListConnectionNames, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The cast requires every entry to be a String rather than another
					// CharSequence; which is the tapped row's index into aListConnectionNames.
					String connectionName = (String) aListConnectionNames[which];

					// Salvo il nome della connessione nelle preferenze...
					UtilsPreferences.setConnectionDefaultName(connectionName);

					// Any running client is stopped before startConnection so the old connection
					// does not stay open beside the new one. The name saved above makes this
					// choice the value later returned by getConnectionDefaultName.
					if (AppControlPro.getApp().getClientAsync() != null) {
						AppControlPro.getApp().getClientAsync().stop();
					}

					AppControlPro.getApp().startConnection(connectionName, aActivity);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Shows the screen-off labels and applies the tapped row's index to the parallel values array,
	 * so both arrays must have the same length and order. For example, tapping the third label
	 * parses the third entry of screen_off_options_values as a long; a non-numeric entry would
	 * throw NumberFormatException.
	 */
	public static void showDialogSelectScreenOffOptions(final Activity activity) {
		if (activity != null) {
			final Resources resources = activity.getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_select_screen_off_options).setItems(resources.getStringArray(R.array.screen_off_options), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					long valueSelected = Long.parseLong(resources.getStringArray(R.array.screen_off_options_values)[which]);
					// The event is posted only when the stored value changes, so re-picking the
					// current option wakes no subscriber. The stored Long is unboxed for the
					// comparison, and an unset key reads as 0.
					if (UtilsPreferences.getScreenOffAfter() != valueSelected) {
						UtilsPreferences.setScreenOffAfter(valueSelected);
						EventBus.getDefault().post(new OnEventScreenOffTimerChanged());
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Same flow as the screen-off picker, but over the close_app_options arrays, the close-app
	 * preference and its event.
	 */
	public static void showDialogSelectCloseAppOptions(final Activity activity) {
		if (activity != null) {
			final Resources resources = activity.getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_select_close_app_options).setItems(resources.getStringArray(R.array.close_app_options), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					long valueSelected = Long.parseLong(resources.getStringArray(R.array.close_app_options_values)[which]);
					if (UtilsPreferences.getCloseAppAfter() != valueSelected) {
						UtilsPreferences.setCloseAppAfter(valueSelected);
						EventBus.getDefault().post(new OnEventCloseAppTimerChanged());
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Shows the connection-error dialog at most once at a time. synchronized makes the check and
	 * clear of mCanShowDialog one step across threads, so two concurrent callers cannot both pass.
	 * The dialog itself is built later on the main looper. OK clears the command queue, re-enables
	 * the dialog and logs out; Settings clears the queue, opens ActivitySettings for a result and
	 * re-enables the dialog.
	 */
	public static synchronized void showDialogConnectionError(final Activity aActivity) {
		if (mCanShowDialog == true) {
			mCanShowDialog = false;
			Handler mainHandler = new Handler(AppControlPro.getApp().getMainLooper());
			Runnable myRunnable = new Runnable() {
				@Override
				public void run() {
					if ((aActivity != null) && (aActivity.isFinishing() == false)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);

						builder.setTitle(R.string.title_conection_error);
						builder.setMessage(R.string.desc_unable_to_connect);
						builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// The queue is cleared in a later main-looper message rather than
								// inline, so it runs only after this click handler, including
								// callLogout below, has returned.
								Handler mainHandler = new Handler(AppControlPro.getApp().getMainLooper());

								Runnable myRunnable = new Runnable() {
									@Override
									public void run() {
										QueueAPICommands.getInstance().clearAllCommands();
									}
								};

								mainHandler.post(myRunnable);

								// The flag is reset before logout, so a call made during logout is
								// no longer dropped. aActivity must be an ActivityBase, because
								// the cast on the next line throws otherwise.
								mCanShowDialog = true;

								((ActivityBase) aActivity).callLogout();
							}
						});
						builder.setNeutralButton(R.string.action_settings, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// Same deferred queue clear as the OK button.
								Handler mainHandler = new Handler(AppControlPro.getApp().getMainLooper());

								Runnable myRunnable = new Runnable() {
									@Override
									public void run() {
										QueueAPICommands.getInstance().clearAllCommands();
									}
								};

								mainHandler.post(myRunnable);

								// The settings screen's result is delivered to aActivity's
								// onActivityResult under the request code below.
								Intent intent = new Intent(aActivity, ActivitySettings.class);
								// request code for the settings screen
								aActivity.startActivityForResult(intent, 2103);

								mCanShowDialog = true;
							}
						});
						// Back or a tap outside cancels without clearing the queue or logging out.
						// Only the flag is reset, so the next error can show again.
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								mCanShowDialog = true;
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
					} else {
						// Without this reset, a call made for a missing or finishing activity
						// would leave the flag false and drop every later error dialog.
						mCanShowDialog = true;
					}
				}
			};
			mainHandler.post(myRunnable);
		}
	}

	/**
	 * Same posting and activity check as showDialogMessage, with fixed connection-timeout text.
	 * Unlike the error dialog, repeated calls each show their own dialog.
	 */
	public static void showDialogTimeout(final Activity aActivity) {
		Handler mainHandler = new Handler(AppControlPro.getApp().getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if ((aActivity != null) && (aActivity.isFinishing() == false)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
					builder.setTitle(R.string.title_conection_status);
					builder.setMessage(R.string.desc_timeout_message);
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Same pattern as showDialogTimeout, with fixed wrong-credentials text.
	 */
	public static void showDialogWrongUserPassword(final Activity aActivity) {
		Handler mainHandler = new Handler(AppControlPro.getApp().getMainLooper());
		Runnable myRunnable = new Runnable() {
			@Override
			public void run() {
				if ((aActivity != null) && (aActivity.isFinishing() == false)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
					builder.setTitle(R.string.title_wrong_user_password);
					builder.setMessage(R.string.desc_wrong_user_password);
					builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Built on the calling thread. fieldName fills the placeholder of the message template from
	 * resources. On OK, focus returns to aEditTextName, which must not be null.
	 */
	public static void showDialogMissingData(final Activity activity, final String fieldName, final EditText aEditTextName) {
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_missing_information);
			builder.setMessage(String.format(activity.getString(R.string.msg_please_fill_missing_field), fieldName));
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					aEditTextName.requestFocus();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Same as showDialogMissingData but with the duplicate-data message. It reuses the
	 * missing-information title, so only the message tells the two apart.
	 */
	public static void showDialogDuplicateData(final Activity activity, final String fieldName, final EditText aEditText) {
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_missing_information);
			builder.setMessage(String.format(activity.getString(R.string.msg_duplcate_data_in_field), fieldName));
			builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					aEditText.requestFocus();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * The tapped index is used as an ordinal into AstronomicType.values(), so the astronomic_type
	 * labels must follow the enum's declaration order. For example, tapping the first row passes
	 * the first declared constant to the listener. A row past the last constant would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void showDialogSelectScenarioAstronomic(final Activity activity, final OnScenarioAstronomicTypeChangeListener aOnScenarioAstronomicTypeChangeListener) {
		if (activity != null) {
			final Resources resources = activity.getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_enable_edit_scenario_astronomic_type).setItems(resources.getStringArray(R.array.astronomic_type), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AstronomicType valueSelected = AstronomicType.values()[which];
					aOnScenarioAstronomicTypeChangeListener.onSelect(valueSelected);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Whichever label array is shown, position i maps to the i-th TimerType constant. Both arrays
	 * must therefore list their entries in the enum's declaration order, starting at its first
	 * constant, even though the astronomic list shows different labels.
	 */
	public static void showDialogSelectScenarioTimerType(final Activity activity, final OnScenarioTimeTypeChangeListener aOnScenarioTimeTypeChangeListener, boolean isAstronomic) {
		if (activity != null) {
			final Resources resources = activity.getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			String[] arrayTipi;
			if (isAstronomic) {
				arrayTipi = resources.getStringArray(R.array.scenario_period_astronomic);
			} else {
				arrayTipi = resources.getStringArray(R.array.scenario_period);
			}
			builder.setTitle(R.string.title_enable_edit_scenario_period).setItems(arrayTipi, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					TimerType valueSelected = TimerType.values()[which];
					aOnScenarioTimeTypeChangeListener.onSelect(valueSelected);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Uses the custom number_dialog layout instead of AlertDialog. Set passes the picker's current
	 * value to the listener before dismissing. Cancel, like closing the dialog with back,
	 * dismisses without calling the listener.
	 */
	public static void showNumberDialog(Context context, final OnNumberPickerSelectNumberListener aOnNumberPickerSelectNumberListener, int MaxValue, int MinValue) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.number_dialog);

		Button buttonSet = (Button) dialog.findViewById(R.id.buttonNumberDialogSet);
		Button buttonCancel = (Button) dialog.findViewById(R.id.buttonNumberDialogCancel);
		final NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.numberPickerNumberDialog);
		numberPicker.setMaxValue(MaxValue);
		numberPicker.setMinValue(MinValue);
		// Wrapping lets scrolling past MaxValue continue at MinValue, and the reverse.
		numberPicker.setWrapSelectorWheel(true);

		buttonSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aOnNumberPickerSelectNumberListener.onSelect(numberPicker.getValue());
				dialog.dismiss();
			}
		});
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
