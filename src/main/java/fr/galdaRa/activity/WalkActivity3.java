/*
 * Shows the last walkthrough screen; tapping its image opens LoginActivity with the from_walk
 * extra set to true and closes this screen.
 */
package fr.galdaRa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import fr.galdaRa.R;

public class WalkActivity3 extends Activity {

    private ImageView ImageWalk3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk3);


        ImageWalk3 = (ImageView) findViewById(R.id.imageWalk3);
        ImageWalk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WalkActivity3.this, LoginActivity.class);
                // The key is a raw string here, not a ConstantsIntent entry, so LoginActivity has
                // to read exactly from_walk.
                intent.putExtra("from_walk", true);
                startActivity(intent);
                finish();

            }
        });

    }
}
