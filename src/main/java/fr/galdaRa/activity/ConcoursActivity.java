/*
 * Shows a contest screen with two buttons. One opens the contest web page in a browser and leaves
 * this screen in place. The other leaves for the home or login screen, depending on the to_home
 * extra.
 */
package fr.galdaRa.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import fr.galdaRa.R;

public class ConcoursActivity extends AppCompatActivity {

    /** DATA **/
    private Button bt_quit,bt_concours;
    private ImageView ImageConcours;
    private boolean to_home,to_login;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concours);

        // Both extras default to false when absent, and then Quit goes to the login screen.
        to_home = getIntent().getBooleanExtra("to_home",false);
        to_login = getIntent().getBooleanExtra("to_login",false);

        bt_quit =(Button)findViewById(R.id.bt_quit);
        bt_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(to_home){
                    final Intent intent = new Intent(ConcoursActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // CLEAR_TOP brings back an existing LoginActivity by removing the activities
                    // above it, and finish() closes this screen in both branches.
                    final Intent intent = new Intent(ConcoursActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }
        });

        bt_concours =(Button)findViewById(R.id.bt_concours);
        bt_concours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://www.picture-rewards.example/jeux/participe");
                // ACTION_VIEW hands the URI to whichever app handles web links, and this activity
                // stays on the back stack.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            }
        });

    }



}
