/*
 * Shows the terms of service text from a string resource under a fixed title, with a back button
 * that returns to the previous screen.
 */
package br.com.braritor.mpapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.braritor.mpapp.R;

public class TermsOfServiceActivity extends AbstractActivity {

    private TextView LabelWindowTitle=null;
    private TextView LabelBody=null;
    private ImageButton bt_go_back=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.LabelWindowTitle = (TextView)findViewById(R.id.lb_template_page_title);
        this.LabelBody = (TextView)findViewById(R.id.lb_tos_body);
        this.bt_go_back=(ImageButton)findViewById(R.id.bt_go_back);

        this.LabelWindowTitle.setText("Termos do Serviço");
        this.LabelBody.setText(getString(R.string.message_terms_of_service));

        this.bt_go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickBack(view);
            }
        });

    }

    public void onClickBack(View view) {
        // Calls the superclass onBackPressed directly, bypassing any onBackPressed override in
        // this class.
        super.onBackPressed();
    }

    @Override
    protected int getToLayoutInflate() {
        // This layout must hold the title, body and back button ids that onCreate looks up.
        return R.layout.activity_terms_of_service;
    }
}
