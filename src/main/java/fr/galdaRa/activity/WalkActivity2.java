/*
 * Shows the second walkthrough screen, reached from WalkActivity1; tapping its image opens
 * WalkActivity3.
 */
package fr.galdaRa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import fr.galdaRa.R;

public class WalkActivity2 extends Activity {

    private ImageView ImageWalk2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk2);


        ImageWalk2 = (ImageView) findViewById(R.id.imageWalk2);
        ImageWalk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calling finish() right after starting the next screen keeps only one walkthrough
                // screen alive, so back never returns to this step.
                Intent intent = new Intent(WalkActivity2.this, WalkActivity3.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
