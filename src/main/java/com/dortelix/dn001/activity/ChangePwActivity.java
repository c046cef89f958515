/*
 * Asks for a new password twice and returns it to the calling screen. The value is sent only when
 * the first entry is non-empty and both entries match, under the pass_word extra.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;

public class ChangePwActivity extends BaseActivity {
    private EditText et_pw1;
    private EditText et_pw2;
    private String pass_word1;
    private String pass_word2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pw);
        initToolBar("修改密码");
        initView();
    }
    private void initView(){
        et_pw1 = (EditText)findViewById(R.id.et_pw1);
        et_pw2 = (EditText)findViewById(R.id.et_pw2);
    }

    public void onclick(View view){
        switch(view.getId()){
            case R.id.btn_ok:
                pass_word1 = et_pw1.getText().toString();
                pass_word2 = et_pw2.getText().toString();
                // Both fields lose focus before validation so that any error set below is shown.
                et_pw1.clearFocus();
                et_pw2.clearFocus();
                // Checks run in order: an empty first field is flagged on et_pw1, otherwise an
                // empty or differing second field is flagged on et_pw2. For example, "abc" and
                // "abd" give the mismatch error.
                if(pass_word1.equals("")){
                    et_pw1.setError("密码不允许为空！");
                }else if(pass_word2.equals("")||!pass_word1.equals(pass_word2)){
                    et_pw2.setError("两次密码不一致！");
                }else{
                    // Only the first entry is returned, since at this point it equals the second;
                    // saving it is up to the caller.
                    Intent intent = new Intent();
                    intent.putExtra("pass_word",pass_word1);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }


}
