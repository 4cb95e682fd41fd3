package common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for Docomo's sign-in (a sign-in service that can't be had here). The user types a
 * Docomo ID and signs in: the result is 1 with the profile and new tokens, 2 with an error when no
 * ID is given, and 3 when the user leaves without signing in.
 */
public class DocomoAuthActivity extends Activity
{
    public static final int RESULT_SIGNED_IN = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_LEFT = 3;

    public static class DocomoProfile implements Serializable
    {
        public final String docomoId;

        public DocomoProfile(String docomoId)
        {
            this.docomoId = docomoId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("docomo ID");
        setResult(RESULT_LEFT);
        final EditText docomoId = new EditText(this);
        docomoId.setHint("docomo ID");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String id = docomoId.getText().toString().trim();
                if (TextUtils.isEmpty(id))
                    setResult(RESULT_ERROR, new Intent().putExtra("errorCode", 400).putExtra("errorMessage", "no docomo ID"));
                else
                    setResult(RESULT_SIGNED_IN, new Intent().putExtra("docomoProfile", new DocomoProfile(id))
                            .putExtra("accessToken", UUID.randomUUID().toString())
                            .putExtra("refreshToken", UUID.randomUUID().toString()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(docomoId);
        layout.addView(signIn);
        setContentView(layout);
    }
}
