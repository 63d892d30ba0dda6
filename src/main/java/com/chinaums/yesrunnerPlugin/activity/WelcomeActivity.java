/*
 * Launches MainPluginActivity from either of two buttons. Each passes "authority" "Y" when the
 * checkbox is ticked and "A" otherwise, plus "customerSource" "01" for the first button or "03"
 * for the second.
 */
package com.chinaums.yesrunnerPlugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import com.chinaums.yesrunnerPlugin.R;

public class WelcomeActivity extends AppCompatActivity {

    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        checkBox = (CheckBox) findViewById(R.id.checkBox);

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, MainPluginActivity.class);

                // The checkbox is read when the button is clicked, so its state at that moment
                // decides the authority.
                if (checkBox.isChecked()) {
                    intent.putExtra("authority", "Y");
                } else {
                    intent.putExtra("authority", "A");
                }
                // Only customerSource differs between the two buttons.
                intent.putExtra("customerSource", "01");
                startActivity(intent);
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, MainPluginActivity.class);
                if (checkBox.isChecked()) {
                    intent.putExtra("authority", "Y");
                } else {
                    intent.putExtra("authority", "A");
                }
                intent.putExtra("customerSource", "03");
                startActivity(intent);
            }
        });
    }
}
