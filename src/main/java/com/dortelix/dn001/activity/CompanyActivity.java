/*
 * Displays a company record passed in by the starting intent. onCreate reads the bean, looks up
 * the labels, then copies each field into its label. The bank name is resolved from a numeric id
 * through a string array resource.
 */
package com.dortelix.dn001.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.CompanyBean;

/**
 * 我的公司界面
 */
public class CompanyActivity extends BaseActivity {

    /**
     * Record shown by this screen, taken from the "company" serializable extra in initData.
     */
    private CompanyBean company;
    private TextView tv_company_registId,tv_name,tv_address,tv_phone,tv_fax,tv_bank,tv_bank_info,tv_bank_account;
    private TextView tv_representative,tv_representative_mobilephone,tv_representative_phone,tv_representative_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        initToolBar("公司信息");
        // The order matters: setData reads company and writes to the labels, so both initData and
        // initView must run first.
        initData();
        initView();
        setData();
    }
    private void initData() {
        // Reads the bean from the starting intent; setData expects it to be present.
        company = (CompanyBean)getIntent().getSerializableExtra("company");
    }
    private void initView() {
        tv_company_registId = (TextView)findViewById(R.id.tv_company_registId);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_address = (TextView)findViewById(R.id.tv_address);
        tv_phone = (TextView)findViewById(R.id.tv_phone);
        tv_fax = (TextView)findViewById(R.id.tv_fax);
        tv_bank = (TextView)findViewById(R.id.tv_bank);
        tv_bank_info = (TextView)findViewById(R.id.tv_bank_info);
        tv_bank_account = (TextView)findViewById(R.id.tv_bank_account);
        tv_representative = (TextView)findViewById(R.id.tv_representative);
        tv_representative_mobilephone = (TextView)findViewById(R.id.tv_representative_mobilephone);
        tv_representative_phone = (TextView)findViewById(R.id.tv_representative_phone);
        tv_representative_id = (TextView)findViewById(R.id.tv_representative_id);
    }
    /**
     * Fills the labels from the company bean. Only the bank label is set conditionally; every
     * other label is copied straight from its getter.
     */
    private void setData() {
            tv_company_registId.setText(company.getCustomerCompany_registId());
            tv_name.setText(company.getCustomerCompany_name());
            tv_address.setText(company.getCustomerCompany_address());
            tv_phone.setText(company.getCustomerCompany_phone());
            tv_fax.setText(company.getCustomerCompany_fax());
            // bank_id is a 1-based index into the bank array, so "3" selects element 2. A null,
            // empty or non-positive id leaves the bank label as it is in the layout.
            if(company.getBank_id() != null && !company.getBank_id().equals("")
                    && Integer.valueOf(company.getBank_id()) > 0)
                tv_bank.setText(getResources().getStringArray(R.array.bank)[Integer.valueOf(company.getBank_id()) - 1]);
            // The branch name and account number come straight from the bean, independent of the
            // bank id check.
            tv_bank_info.setText(company.getCustomerCompany_open_bank());
            tv_bank_account.setText(company.getCustomerCompany_accounts());
            // The legal representative's name, mobile, landline and identity card number fill the
            // last four labels.
            tv_representative.setText(company.getCustomerCompany_legalMan());
            tv_representative_mobilephone.setText(company.getLegalMan_mobilePhone());
            tv_representative_phone.setText(company.getLegalMan_linePhone());
            tv_representative_id.setText(company.getLegalMan_identityCard());
    }
}
