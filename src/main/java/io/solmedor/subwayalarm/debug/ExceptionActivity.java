/*
 * Shows an error message passed in the intent's "message" extra, with a SEND button above a
 * scrolling text view. Tapping SEND hands the message to Logger.createReportIntent and starts the
 * returned intent. The whole layout is built in code, with no XML resource.
 */
package io.solmedor.subwayalarm.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.BaseActivity;
import app.debug.Logger;

public class ExceptionActivity extends BaseActivity {

    private String message;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Null when the extra is missing; setText then shows no text.
        message = getIntent().getStringExtra("message");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // The button and label fill the width and are as tall as their content.
        LinearLayout.LayoutParams max = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button button = new Button(this);
        button.setText("SEND");
        root.addView(button, params);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = Logger.createReportIntent(message);

                // createReportIntent can return null, and then the tap does nothing.
                if (intent!=null) {
                    startActivity(intent);
                }
            }
        });

        ScrollView scroll = new ScrollView(this);

        root.addView(scroll);

        TextView label = new TextView(this);

        label.setText(message);
        label.setLayoutParams(params);

        scroll.addView(label);





        // max makes the root layout fill the whole window.
        setContentView(root,max);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
