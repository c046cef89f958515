package com.dortelix.dn001.activity;

/**
 * 订单详情（仅供OrderInfoDialogListener引用）
 */
class OrderInfoActivity {
}
