/*
 * Sends a user's name and feedback to a remote endpoint and confirms success with a toast.
 * onCreate binds the views and calls SetupViews, which picks English or Khmer hints and fonts from
 * SessionManager and sets the toastFont later used by toastAlert. Send checks connectivity,
 * sendFeedback checks that both trimmed fields are non-empty, and SendingTask posts them through
 * JSONParser off the UI thread. The task stores the reply's success value in the activity's
 * success field, which onPostExecute reads on the UI thread to clear the form.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity{

    private ImageButton btnBack;
    private Context context;
    private TextViewPlus title_feedback;
    private EditTextPlus name, feedback;
    private Button btnCancel, btnSend;
    private Typeface ubuntu, mef1, toastFont, titleFont;
    private TypefaceSpan typefaceSpanName,typefaceSpanFeedback;
    private SessionManager sessionManager;

    private static String url_send_feedback = "https://api.feedback-service.example/handbook/feedback_clearance.php";
    /**
     * Written by SendingTask in the background and read in onPostExecute. Only 1 counts as a
     * successful send.
     */
    int success = 0;
    JSONParser jParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

		sessionManager = new SessionManager(this);

        context = this;
        ubuntu = Typeface.createFromAsset(getAssets(), "fonts/ubuntu.ttf");
        mef1 = Typeface.createFromAsset(getAssets(), "fonts/mef1.ttf");

        //initial the element
        btnBack = (ImageButton)findViewById(R.id.btnBack);
        name = (EditTextPlus)findViewById(R.id.name);
        feedback = (EditTextPlus)findViewById(R.id.your_feedback);
        title_feedback = (TextViewPlus)findViewById(R.id.title_feedback);
        btnBack.setColorFilter(Color.argb(255, 255, 255, 255));
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnSend = (Button)findViewById(R.id.btnSend);


        // Must run before any toast, since toastAlert uses the toastFont chosen here.
        SetupViews();
        //handle the element event
        btnBack.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

		btnSend.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no network no request is made and only a toast is shown.
				if (isOnline() ){
					sendFeedback();

				}else
					toastAlert(getString(R.string.no_internet));
			}
		});

		btnCancel.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.animator.slide_from_left,R.animator.slide_to_right);
	}


	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null without a default network, and a connection still being set
		// up also counts as online.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

    public void SetupViews(){

		///set default text button
		btnCancel.setText(R.string.cancel);
		btnSend.setText(R.string.send);

		String textName;
        String yourFeedback;

		if(sessionManager.isEnglish()){

			typefaceSpanName = new CustomTypefaceSpan(ubuntu);
			typefaceSpanFeedback = new CustomTypefaceSpan(ubuntu);
			toastFont = Typeface.createFromAsset(getAssets(),"fonts/ubuntu.ttf");
			titleFont = Typeface.createFromAsset(getAssets(),"fonts/ubuntu.ttf");

			textName = "Name";
			yourFeedback = "Your feedback";

			// Hints are SpannableStrings with a typeface span over the whole text, so the hint is
			// drawn in the chosen font too.
			SpannableString spannableStringName = new SpannableString(textName);
			SpannableString spannableStringFeedback = new SpannableString(yourFeedback);

			spannableStringName.setSpan(typefaceSpanName, 0, spannableStringName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableStringFeedback.setSpan(typefaceSpanFeedback, 0, spannableStringFeedback.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			name.setTypeface(ubuntu);
			feedback.setTypeface(ubuntu);

			name.setHint(spannableStringName);
			feedback.setHint(spannableStringFeedback);
			btnCancel.setTypeface(ubuntu, Typeface.BOLD);
			btnSend.setTypeface(ubuntu, Typeface.BOLD);
			title_feedback.setTypeface(titleFont,Typeface.BOLD);

		}else{

			typefaceSpanName = new CustomTypefaceSpan(mef1);
			typefaceSpanFeedback = new CustomTypefaceSpan(mef1);
			toastFont = Typeface.createFromAsset(getAssets(),"fonts/mef1.ttf");
			// In this branch the title uses mef2 while fields, buttons and toasts use mef1, and no
			// bold style is applied.
			titleFont = Typeface.createFromAsset(getAssets(), "fonts/mef2.ttf");

			// Khmer language
			textName = "\u1788\u17d2\u1798\u17c4\u17c7";
			yourFeedback = "\u1798\u178f\u17b7\u179a\u1794\u179f\u17cb\u17a2\u17d2\u1793\u1780";

			//set Font
			SpannableString spannableStringName = new SpannableString(textName);
			SpannableString spannableStringFeedback = new SpannableString(yourFeedback);

			spannableStringName.setSpan(typefaceSpanName, 0, spannableStringName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spannableStringFeedback.setSpan(typefaceSpanFeedback, 0, spannableStringFeedback.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			name.setTypeface(mef1);
			feedback.setTypeface(mef1);

			name.setHint(spannableStringName);
			feedback.setHint(spannableStringFeedback);
			btnCancel.setTypeface(mef1);
			btnSend.setTypeface(mef1);
			title_feedback.setTypeface(titleFont);
		}
    }

	private void sendFeedback() {

		// Both fields are trimmed, so input of only spaces counts as empty.
		String _name = name.getText().toString().trim();
		String _feedback = feedback.getText().toString().trim();

		// The name is checked first, so with both fields empty only the name message is shown and
		// the name field takes focus.
		if (!_name.isEmpty() && _name.length() != 0  && _name != null) {
			if (!_feedback.isEmpty() && _feedback.length() != 0 && _feedback != null) {

				// A new task is made for each send, since an AsyncTask can be executed only once,
				// and the network call stays off the UI thread.
				SendingTask s = new SendingTask();
				//execute the async task
				s.execute(_name, _feedback);
			} else {
				toastAlert(getString(R.string.feedback_empty));
				feedback.requestFocus();
			}
		} else {
			toastAlert(getString(R.string.name_empty));
			name.requestFocus();

		}
	}

    public void toastAlert(String msg) {

        ToastForAPP toastCenter = new ToastForAPP();
        toastCenter.toastNow(msg, this,toastFont);
    }

	private class SendingTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<>();
			// args[0] and args[1] follow the order given to execute: name, then feedback.
			params.add(new BasicNameValuePair("name", args[0]));
			params.add(new BasicNameValuePair("feedback", args[1]));

			// getting JSON from URL
			JSONObject json = jParser.makeHttpRequest(url_send_feedback,"POST", params);

			// A missing or non-integer success key throws JSONException and sets success to 0.
			try {
				// Checking for SUCCESS TAG
				success = json.getInt("success");
				Log.d("success",""+success);
				} catch (JSONException e) {
				success = 0;
				e.printStackTrace();
			}
			// The return value is not used, because onPostExecute decides by the success field.
			return "hello";
		}
		@Override
		protected void onPostExecute(String result) {

			// Any other value leaves the fields as typed and shows no message.
			if(success == 1){
				clearText();
				toastAlert(getString(R.string.feedback_reply));
			}
		}
	}

    /**
     * Clears both fields after a successful send and puts the cursor back in the name field.
     */
    public void clearText() {

		name.setText("");
		feedback.setText("");
		name.requestFocus();
	}


}
