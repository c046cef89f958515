/*
 * Shows the details of one news item, taken from the serializable "pierBean" intent extra. The
 * item's type decides the toolbar title and the colored type label, but only types "1" and "2" get
 * a title and a label. The image view is shown and loaded through FinalBitmap only when the item
 * has an image address, and is hidden otherwise. initData must run before setData, because setData
 * reads the bean it loads.
 */
package com.dortelix.dn001.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;
import com.dortelix.dn001.bean.PierBean;

import net.tsz.afinal.FinalBitmap;

/**   资讯详情展示
 */
public class NewsInfoActivity extends BaseActivity {

    private TextView tv_title;                      //头
    private TextView tv_type;                      //类别
    private TextView tv_time;                      //时间
    private TextView tv_message;                  //信息
    private ImageView iv_message;                //图片
    private PierBean pierBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_info);

        initData();
        initView();
        setData();
    }

    private void initData() {
        // Every later step dereferences this bean and its type, so the extra must be present and
        // its type non-null.
        pierBean = (PierBean) getIntent().getSerializableExtra("pierBean");

        // The toolbar is set up only for types "1" and "2"; other types get no toolbar title here.
        if (pierBean.getPier_message_type().equals("1")) {
            initToolBar("粮讯快报");
        }else if(pierBean.getPier_message_type().equals("2")){
            initToolBar("实时政策");
        }
    }

    private void initView(){
        // Draws the divider view with a software layer.
        findViewById(R.id.iv_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_message = (TextView) findViewById(R.id.tv_message);
        iv_message = (ImageView) findViewById(R.id.iv_message);

    }

    private void setData(){
        tv_message.setText(pierBean.getPier_message());
        tv_time.setText(pierBean.getPier_time());
        tv_title.setText(pierBean.getPier_message_title());

        // Picks the label text and background from the type; types "3", "4" and any other value
        // leave the label unchanged.
        if (pierBean.getPier_message_type().equals("1")) {
            tv_type.setText("粮讯快报");
            tv_type.setBackgroundResource(R.drawable.pier_message_type1);
        }else if(pierBean.getPier_message_type().equals("2")){
            tv_type.setText("实时政策");
            tv_type.setBackgroundResource(R.drawable.pier_message_type2);
        }else if(pierBean.getPier_message_type().equals("3")){
        }else if(pierBean.getPier_message_type().equals("4")){
        }

        // A null or empty image address hides the view entirely (GONE), so it takes no space in
        // the layout.
        if (pierBean.getPier_message_img()==null || pierBean.getPier_message_img().equals("")) {
            iv_message.setVisibility(View.GONE);
        }else {
            iv_message.setVisibility(View.VISIBLE);
            FinalBitmap fb = FinalBitmap.create(this);     //初始化fb

            // Loads the image address into the view, passing the decoded de_img bitmap as
            // FinalBitmap's default image.
            fb.display(iv_message, pierBean.getPier_message_img(), BitmapFactory.decodeResource(getBaseContext().getResources(), R.mipmap.de_img));  //调用方法配置
        }
    }
}
