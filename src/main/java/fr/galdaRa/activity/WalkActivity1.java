/*
 * Shows the first of three walkthrough screens; tapping its image opens WalkActivity2 and finishes
 * this one, so the back key cannot return here.
 */
package fr.galdaRa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import fr.galdaRa.R;

public class WalkActivity1 extends Activity {

    private ImageView ImageWalk1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk1);

        ImageWalk1 = (ImageView) findViewById(R.id.imageWalk1);
        ImageWalk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // SplashActivity reaches this screen when the stored login fails or when no user
                // is stored.
                Intent intent = new Intent(WalkActivity1.this, WalkActivity2.class);
                startActivity(intent);
                finish();

            }
        });


    }
}
