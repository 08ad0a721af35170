/*
 * Login screen for the app. onCreate loads stored preferences into Global and Constants fields,
 * prefills the PIN, and requests phone-state permission so a device identifier can be built. The
 * login button or the keyboard's send action runs ExecuteTask, which calls WebServiceClient.Login
 * off the main thread with the PIN, several Global collections and a device string. On success it
 * greets the employee and opens CategoryActivity; on failure it clears the PIN and shows an error.
 * The IMEI and device_unique_id fields link the permission code to the task.
 */
package infos.pos.infosposorder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import infos.pos.infosprint.PrintUtils;

import java.util.Calendar;

public class LoginActivity extends AppCompatActivity {
	/**
	 * Request code passed to requestPermissions in loadIMEI and matched in
	 * onRequestPermissionsResult; any other code is ignored there.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
		LogUtils.createLogFile(this, "CommonLog");
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		((EditText) findViewById(R.id.editTextPin)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's send action logs in, through the same method the login
				// button uses; other actions return false so the system handles them as usual.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					login(findViewById(R.id.buttonLogin));
					handled = true;
				}
				return handled;
			}
		});

		//set preferences values
		PreferenceManager.setDefaultValues(this, R.xml.preferences_general, false);
		// setDefaultValues with false writes the XML defaults only if they were never applied
		// before, so values the user changed are kept.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// Sets the static URL field on WebServiceClient; an unset preference gives an empty
		// string.
		WebServiceClient.URL = sharedPref.getString(getString(R.string.pref_web_service_id), "");
		try {
			// Each setting is read in its own try block, so a bad value leaves only that field at
			// its previous value and later reads still run. For example, an empty height string
			// makes parseInt throw, and buttonLayoutParams.height is left unchanged.
			String sn = sharedPref.getString(getString(R.string.pref_items_buttons_height_id), "");
			Constants.buttonLayoutParams.height = Integer.parseInt(sn);
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.connectionType = sharedPref.getString("pref_printer_connection_type", "");
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.printerName = sharedPref.getString("pref_list_reference_printer_select", "");
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.printSpeedForSerialPort = sharedPref.getString("pref_printer_speed_serial", "");
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.numberOfCharsInLine = Integer.parseInt(sharedPref.getString("pref_character_per_line_id", ""));
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			// Passing the current Global value as the default keeps it when the key is absent; the
			// booleans below follow the same pattern.
			Global.fontSizeBig = sharedPref.getBoolean("pref_font_size_big", Global.fontSizeBig);
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.bixolonPrinter = sharedPref.getBoolean("pref_bixolon_printer", Global.bixolonPrinter);
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.printCarrots = sharedPref.getBoolean("pref_print_char_with_carrots", Global.printCarrots);
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.mChartsetEncodingName = sharedPref.getString("pref_list_preference_printer_encoding", "");
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			// An empty or non-numeric value throws and, like a stored -1, shows the warning to set
			// this number first; onPostExecute repeats the -1 check.
			Global.oznakaNaplatnogUredjaja = Integer.parseInt(sharedPref.getString(getString(R.string.pref_ONU_id), ""));
			if (Global.oznakaNaplatnogUredjaja == -1) {
				setErrorText(getResources().getString(R.string.message_before_first_use_set_cash_register_number));
			}
		} catch (Exception ex) {
			ex.getMessage();
			setErrorText(getResources().getString(R.string.message_before_first_use_set_cash_register_number));
		}
		try {
			// A stored PIN is copied to Constants and shown in the PIN box, so login can proceed
			// without typing it.
			Constants.passwordPin = sharedPref.getString(getString(R.string.pref_password_pin_id), "");
			((EditText) findViewById(R.id.editTextPin)).setText(Constants.passwordPin);
		} catch (Exception ex) {
			ex.getMessage();
		}
		try {
			Global.zbrajajArtikle = sharedPref.getBoolean(getString(R.string.pref_combine_same_items_id), Global.zbrajajArtikle);
			Global.filterArtikalaPoPocetkuRijeci = sharedPref.getBoolean(getString(R.string.pref_filter_items_start_of_name), Global.filterArtikalaPoPocetkuRijeci);
			Global.ispisNazivaArtiklaUviseRedova = sharedPref.getBoolean(getString(R.string.pref_print_item_multiple_lines), Global.ispisNazivaArtiklaUviseRedova);
		} catch (Exception ex) {
			ex.getMessage();
		}
		loadIMEI();
    }

	/**
	 * Upper-cases only the first character and leaves the rest as is, e.g. "abc 10" becomes "Abc
	 * 10"; null or empty input yields an empty string.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	private void setErrorText(String text) {
		((TextView) findViewById(R.id.textViewErrorMessage)).setText(text);
	}

	public void editTextPinClicked(View v) {
		((EditText) findViewById(R.id.editTextPin)).setText("");
		setErrorText("");
	}

	/**
	 * Avoids repeating the maker: with MANUFACTURER "abc" and MODEL "abc 10" the result is "Abc
	 * 10", while MODEL "Z5" gives "Abc Z5". The startsWith check is case-sensitive.
	 */
	public String getDeviceName() {
	  String manufacturer = Build.MANUFACTURER;
	  String model = Build.MODEL;
	  if (model.startsWith(manufacturer)) {
		return capitalize(model);
	  } else {
		return capitalize(manufacturer) + " " + model;	 
	  }
	}

	/**
	 * Set by loadIMEI or onRequestPermissionsResult and joined into the device string sent at
	 * login; until one of them sets a field, it is null and appears as the text null.
	 */
	String IMEI;
	String device_unique_id;

	/**
	 * When permission is missing, it only starts the request, and the identifiers are filled later
	 * in onRequestPermissionsResult; when permission is already granted, both are set here at
	 * once.
	 */
	public void loadIMEI() {
		// Check if the READ_PHONE_STATE permission is already available.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			// READ_PHONE_STATE permission has not been granted.
			// The permission is requested again after an earlier refusal too.
			// Request the permission. The result will be received in onRequestPermissionResult().
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE},
					MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
		} else {
			// READ_PHONE_STATE permission is already been granted.
			TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
			IMEI = "";
			device_unique_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			Toast.makeText(this, "Alredy granted", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each call starts a separate ExecuteTask with the PIN as typed, so repeated taps run several
	 * logins.
	 */
	public void login(View v) {
		EditText editTextPin = (EditText) findViewById(R.id.editTextPin);

		ExecuteTask executeTask = new ExecuteTask(this);
		executeTask.execute(editTextPin.getText().toString());
	}

	/**
	 * Inner class, so onPostExecute can reach the activity's views and getDeviceName; the PIN is
	 * the only parameter, and the Boolean result comes back in string form.
	 */
	class ExecuteTask extends AsyncTask<String, Integer, String> {
		private ProgressDialog progDailog;
		private Activity activity;

		public ExecuteTask(Activity activity) {
			this.progDailog = new ProgressDialog(activity);
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {
			// The last argument joins device_unique_id, IMEI and the device name with colons, e.g.
			// "id1::Abc 10" when IMEI is empty.
			Boolean result = new WebServiceClient().Login(activity,
					params[0],
					Global.zaposleni,
					Global.gumbi,
					Global.gumbiStolovi,
					Global.dodaciIds,
					Global.dodaci,
					Global.dodaciKaoOpcije, device_unique_id + ":" + IMEI + ":" + getDeviceName());
			return result.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			progDailog.dismiss();
			// A missing register number takes precedence: the warning is shown even when Login
			// returned true, and the next screen is not opened.
			if (Global.oznakaNaplatnogUredjaja == -1) {
				setErrorText(getResources().getString(R.string.message_before_first_use_set_cash_register_number));
			} else if (Boolean.parseBoolean(result)) {
				setErrorText("");
				// HOUR_OF_DAY is 0 to 23, so one branch always replaces the welcome text: 0–9
				// morning, 10–17 afternoon, 18–22 evening, and 23 morning again; e.g. 17:30 gives
				// afternoon.
				int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				String hi = getResources().getString(R.string.welcome);
				if (hourOfDay >= 0 && hourOfDay < 10) {
					hi = getResources().getString(R.string.message_good_morning);
				} else if (hourOfDay >= 10 && hourOfDay < 18) {
					hi = getResources().getString(R.string.message_good_afternoon);
				} else if (hourOfDay >= 18 && hourOfDay < 23) {
					hi = getResources().getString(R.string.message_good_evening);
				} else if (hourOfDay >= 23 && hourOfDay < 24) {
					hi = getResources().getString(R.string.message_good_morning);
				}
				hi = hi + " " + Global.zaposleni.ime + " " + Global.zaposleni.prezime;
				Toast.makeText(LoginActivity.this, hi, Toast.LENGTH_LONG).show();
				// The login screen is not finished, so it stays on the back stack under
				// CategoryActivity.
				PrintUtils.setupPrintingCharactersLines();
                Intent intent = new Intent(LoginActivity.this, CategoryActivity.class);
                startActivity(intent);
            } else {
				EditText editTextPin = (EditText) findViewById(R.id.editTextPin);
				editTextPin.setText("");
				editTextPin.requestFocus();
				setErrorText(getResources().getString(R.string.login_failed));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String progressBarLoading = "Loading...";
			if (activity != null) {
			    progressBarLoading = activity.getResources().getString(R.string.progress_bar_loading);
            }
			progDailog.setMessage(progressBarLoading);
			progDailog.setIndeterminate(false);
			progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Cancelable, so back dismisses the dialog, but the task keeps running and
			// onPostExecute still acts on its result.
			progDailog.setCancelable(true);
			progDailog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.toolbar_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// On denial or an empty result array, both identifiers keep their earlier values.
		if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE) {
			// Received permission result for phone state permission.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE));
				// Check if the phone state permission is granted
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
						== PackageManager.PERMISSION_GRANTED) {
					// getDeviceId is called only after a second permission check; ANDROID_ID is
					// read on any grant.
					IMEI = telephonyManager.getDeviceId();
				}
				device_unique_id = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		}
	}
}
