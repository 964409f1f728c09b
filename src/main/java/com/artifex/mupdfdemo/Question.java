/*
 * Shows a form that collects a name, an email address and a question, and posts them to a remote
 * endpoint. onCreate looks up the views and then calls SetupViews, which picks fonts and hint text
 * from the language flag kept by SessionManager. SetupViews has to run after those lookups because
 * it writes to the same fields. Tapping send checks connectivity, then sendQuestion validates the
 * fields in order and starts SendingTask, which posts the form off the main thread. The task
 * stores the reply's success code in a shared field, and onPostExecute reads it to clear the form
 * and show a confirmation toast.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Question extends AppCompatActivity{

    private ImageButton btnBack;
    private Button btnSend,btnCancel;
    private SessionManager sessionManager;
    private EditTextPlus name,email,question;
    private TextViewPlus title_question;
    /*Font*/
    private Typeface ubuntu,mef1,mef2,toastFont,titleFont;
    /**
     * These spans carry the chosen font across the whole hint text so that hints render in it;
     * CustomTypefaceSpan instances are assigned into these TypefaceSpan fields.
     */
    private TypefaceSpan typefaceSpanName,typefaceSpanEmail,typefaceSpanQuestion;

    JSONParser jParser = new JSONParser();
    /**
     * Receives a POST with the name, email and question fields.
     */
    private static String url_send_question = "https://api.handbook.example/qa/ask_question.php";
    /**
     * Holds the result code of the last reply, where 1 means accepted and a parse failure resets
     * it to 0. It is written on the background thread and read in onPostExecute.
     */
    int success = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        sessionManager = new SessionManager(this);
        /*Typeface*/
        ubuntu = Typeface.createFromAsset(getAssets(), "fonts/ubuntu.ttf");
        mef1 = Typeface.createFromAsset(getAssets(), "fonts/mef1.ttf");

        /*Hooked The AppcompatActivityLayout*/
        btnBack = (ImageButton) findViewById(R.id.btnBack);

        name = (EditTextPlus)findViewById(R.id.name);
        email = (EditTextPlus)findViewById(R.id.email);
        question = (EditTextPlus)findViewById(R.id.question);

        title_question = (TextViewPlus)findViewById(R.id.title_question);

        //Set color
        btnBack.setColorFilter(Color.argb(255,255,255,255));
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnSend = (Button)findViewById(R.id.btnSend);

        // This call must come after the findViewById calls and font loads above, since SetupViews
        // sets text and fonts on those views.
        SetupViews();
        /*onclick event*/
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap only shows a toast and does not queue a request.
                if (isOnline()){sendQuestion();}
                else{toastAlert(getString(R.string.no_internet));}
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the reverse slide after finishing, so the back arrow, cancel and the system back
        // key all leave with the same animation.
        overridePendingTransition(R.animator.slide_from_left, R.animator.slide_to_right);
    }
    public boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network. A network that is still connecting counts
        // as online, so a request can still fail if the link never comes up.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * Returns an intent for the installed app's page link when the package exists. getPackageInfo
     * throws when the package is absent, and the catch then swaps in the web address.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        Intent intent;
        try {
            // Throws if the Facebook app is not installed, falling back to the web page
            context.getPackageManager().getPackageInfo("com.facebook.katana",0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/100000000000001"));
        }
        return intent;
    }
    public void SetupViews(){
        /*Button*/
        btnCancel.setText(R.string.cancel);
        btnSend.setText(R.string.send);

        // isEnglish defaults to false, so the second branch runs until setEnglish(true) has been
        // stored.
        if (sessionManager.isEnglish()){
            typefaceSpanName = new CustomTypefaceSpan(ubuntu);
            typefaceSpanEmail = new CustomTypefaceSpan(ubuntu);
            typefaceSpanQuestion = new CustomTypefaceSpan(ubuntu);

            /*font toast*/
            toastFont = Typeface.createFromAsset(getAssets(),"fonts/ubuntu.ttf");
            titleFont = Typeface.createFromAsset(getAssets(),"fonts/ubuntu.ttf");

            String stringName = "Name";
            SpannableString spannableStringName = new SpannableString(stringName);
            String stringEmail = "Email";
            SpannableString spannableStringEmail = new SpannableString(stringEmail);
            String stringQuestion = "Your questions";
            SpannableString spannableStringQuestion = new SpannableString(stringQuestion);

            // The span runs from index 0 to the hint's length, for example 0 to 4 for Name, so
            // every character takes the font.
            spannableStringName.setSpan(typefaceSpanName,0,spannableStringName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringEmail.setSpan(typefaceSpanEmail,0,spannableStringEmail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringQuestion.setSpan(typefaceSpanQuestion,0,spannableStringQuestion.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            name.setTypeface(ubuntu);
            email.setTypeface(ubuntu);
            question.setTypeface(ubuntu);

            name.setHint(spannableStringName);
            email.setHint(spannableStringEmail);
            question.setHint(spannableStringQuestion);

            /*button*/
            btnCancel.setTypeface(ubuntu,Typeface.BOLD);
            btnSend.setTypeface(ubuntu,Typeface.BOLD);

            /*Question*/
            title_question.setTypeface(titleFont,Typeface.BOLD);
        }
        else{
            typefaceSpanName = new CustomTypefaceSpan(mef1);
            typefaceSpanEmail = new CustomTypefaceSpan(mef1);
            typefaceSpanQuestion = new CustomTypefaceSpan(mef1);


            /*font toast*/
            toastFont = Typeface.createFromAsset(getAssets(),"fonts/mef1.ttf");
            titleFont = Typeface.createFromAsset(getAssets(),"fonts/mef2.ttf");

            String stringName = "ឈ្មោះ";
            SpannableString spannableStringName = new SpannableString(stringName);
            String stringEmail = "សារអេឡិចត្រូនិច";
            SpannableString spannableStringEmail = new SpannableString(stringEmail);
            String stringQuestion = "សំណួររបស់អ្នក";
            SpannableString spannableStringQuestion = new SpannableString(stringQuestion);

            spannableStringName.setSpan(typefaceSpanName,0,spannableStringName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringEmail.setSpan(typefaceSpanEmail,0,spannableStringEmail.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringQuestion.setSpan(typefaceSpanQuestion,0,spannableStringQuestion.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            name.setTypeface(mef1);
            email.setTypeface(ubuntu);
            question.setTypeface(mef1);

            name.setHint(spannableStringName);
            email.setHint(spannableStringEmail);
            question.setHint(spannableStringQuestion);

            /*button*/
            btnCancel.setTypeface(mef1);
            btnSend.setTypeface(mef1);

            /*Question*/
            title_question.setTypeface(titleFont);
        }
    }
    private void sendQuestion(){
        String _name = name.getText().toString().trim();
        String _email = email.getText().toString().trim();
        String _quest = question.getText().toString().trim();

        // Checks stop at the first failure in form order: name, email presence, email format, then
        // question. Each failure shows a toast and focuses that field. Values are trimmed first,
        // so a field of only spaces counts as empty.
        if (_name.isEmpty() || _name.equals(null) || _name.length()==0){toastAlert(getString(R.string.name_empty));name.requestFocus();}
        else if (_email.isEmpty() || _email.equals(null) || _email.length()==0){toastAlert(getString(R.string.email_empty));email.requestFocus();}
        else if ( !isEmailValid(_email) ){ toastAlert(getString(R.string.email_invalid)); email.requestFocus(); }
        else if (_quest.isEmpty() || _quest.equals(null) || _quest.length()==0){toastAlert(getString(R.string.question_empty));question.requestFocus();}
        else{
            SendingTask s = new SendingTask();
            // The arguments are passed as name, email, question, and doInBackground reads them by
            // index 0 to 2.
            s.execute(_name,_email,_quest);
        }
    }
    boolean isEmailValid(CharSequence email) {
        // The whole input must match the platform email pattern, so extra text after a valid
        // address fails.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void toastAlert(String msg){
        ToastForAPP _t = new ToastForAPP();
        // toastFont is set in SetupViews, which runs in onCreate before any click can reach this
        // method.
        _t.toastNow(msg,Question.this,toastFont);
    }
    public void clearText(){
        name.setText("");
        email.setText("");
        question.setText("");
        // Puts focus back on the first field so a new question can be typed straight away.
        name.requestFocus();
    }
    /**
     * Runs the POST off the main thread. The returned string is ignored, and the outcome travels
     * through the success field instead.
     */
    private class SendingTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("name",strings[0]));
            params.add(new BasicNameValuePair("email",strings[1]));
            params.add(new BasicNameValuePair("question",strings[2]));

            // The reply must hold an integer success key. A missing key or a non-integer value
            // throws JSONException, which is caught below and sets success to 0.
            JSONObject json = jParser.makeHttpRequest(url_send_question, "POST", params);
            try {
                success = json.getInt("success");
                Log.d("success", "" + success);

            }catch (JSONException e) {
                success = 0;
                e.printStackTrace();
            }
            return "hello";
        }

        @Override
        protected void onPostExecute(String hello) {
            // Only a success code of 1 clears the form and confirms. Any other code leaves the
            // entered text in place with no message.
            if (success==1){
                clearText();
                toastAlert(getString(R.string.question_reply));
            }
        }
    }
}
