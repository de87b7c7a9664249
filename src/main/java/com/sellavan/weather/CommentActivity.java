/*
 * Lets the user send a comment about the app, or about one station whose name, coordinates and
 * code arrive as intent extras. The switch picks the kind of comment; send builds a JSON body with
 * the message and the user's phone and email and posts it on a CallServer thread. Replies come
 * back through two main-looper handlers: one shows the progress bar, the other reports the result
 * and closes the screen on 202.
 */
package com.sellavan.weather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {
    private IdsCheck idsCheck;
    private JSONObject jsonObject;
    private TextView cname,clat,clong,ccode,theComment;
    private SwitchMaterial sw;
    private View tray;
    private Button send,close;
    private ProgressBar pgs;
    private String name,lat,lon,code;
    private int comType;
    private CallServer cs;
    private String comment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        Intent intent=getIntent();
        name=intent.getStringExtra("name");
        lat=intent.getStringExtra("lat");
        lon=intent.getStringExtra("long");
        code=intent.getStringExtra("code");
        cname=findViewById(R.id.cstation_name);
        clat=findViewById(R.id.cstation_lat);
        clong=findViewById(R.id.cstation_long);
        ccode=findViewById(R.id.cstation_code);
        theComment=findViewById(R.id.thecomment);
        sw=findViewById(R.id.sw);
        tray=findViewById(R.id.tray);
        send=findViewById(R.id.send_comment);
        close=findViewById(R.id.close_comment);
        pgs=findViewById(R.id.comment_pgs);
        cname.setText(name);
        clat.setText(lat);
        clong.setText(lon);
        ccode.setText(code);
        // retrieveId may give null; a blank IdsCheck then stands in, so reading phonenumber and
        // email below does not throw.
        idsCheck=Utility.retrieveId(this);
        if (idsCheck==null){
            idsCheck=new IdsCheck();
        }
        // The switch only dims or lights the station details and sets comType; send sets comType
        // again from the switch state, so the two agree whenever a request goes out.
        sw.setOnClickListener((v)->{
            if (sw.isChecked()){
                tray.setAlpha(1f);
                comType=NetworkSpecs.STATION_COMMENT;
            }else{
                tray.setAlpha(0.5f);
                comType=NetworkSpecs.APP_COMMENT;
            }
        });
        send.setOnClickListener((v)->{
            // one send at a time: a request still running is not sent again
            if (cs!=null && cs.isAlive())
                return;
            comment=theComment.getText().toString();
            jsonObject=new JSONObject();
            try {
                // A station comment also carries station_code; an app comment sends only the
                // message and contact details.
                if (sw.isChecked()){
                    jsonObject.put("message",comment);
                    jsonObject.put("station_code",code);
                    jsonObject.put("created_by_telephone",idsCheck.phonenumber);
                    jsonObject.put("created_by_email",idsCheck.email);
                    comType=NetworkSpecs.STATION_COMMENT;
                }else{
                    jsonObject.put("message",comment);
                    jsonObject.put("created_by_telephone",idsCheck.phonenumber);
                    jsonObject.put("created_by_email",idsCheck.email);
                    comType=NetworkSpecs.APP_COMMENT;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // The endpoint path comes from NetworkSpecs.api keyed by comType; the thread is kept
            // in cs for the check above.
            cs=new CallServer(comType
                    , initialize
                    , finalizer
                    , NetworkSpecs.serverAddress
                    , NetworkSpecs.api.get(comType)
                    , "POST",jsonObject.toString(),
                    NetworkSpecs.authorization);
            cs.start();
        });
        close.setOnClickListener((v)->{
            finish();
        });
    }
    /**
     * Any message here shows the progress bar.
     */
    private Handler initialize=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            pgs.setVisibility(View.VISIBLE);
        }
    };
    private Handler finalizer=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 202 is success: confirm and close. 0 means no server reply. Any other status expects
            // a JSON body with a message field, and a generic error is shown when that cannot be
            // read.
            if (msg.what==202){
                Toast.makeText(CommentActivity.this,
                        getString(R.string.commentSent_CommentActivity),
                        Toast.LENGTH_LONG).show();
                finish();
            }else if (msg.what==0){
                Toast.makeText(CommentActivity.this,
                        getString(R.string.welcome_no_server_response),
                        Toast.LENGTH_LONG).show();
            }else{
                try {
                    JSONObject jsonObject=new JSONObject((String) msg.obj);
                    String message = jsonObject.getString("message");
                    Toast.makeText(CommentActivity.this,
                            message,
                            Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(CommentActivity.this,
                            getString(R.string.commentError_CommentActivity),
                            Toast.LENGTH_LONG).show();
                }
            }
            // Runs for every outcome, including after finish on success.
            pgs.setVisibility(View.INVISIBLE);
        }
    };
}
