/*
 * Holds an OrderInfoActivity given at construction; its onClick body is empty, so it runs no order
 * action.
 */
package com.dortelix.dn001.activity;

import android.content.DialogInterface;

/**
 * Dialog监听
 * 
 */
class OrderInfoDialogListener implements DialogInterface.OnClickListener{
	private final OrderInfoActivity orderInfoActivity;

	OrderInfoDialogListener(OrderInfoActivity orderInfoActivity) {
        this.orderInfoActivity = orderInfoActivity;
	}
	
	// Clicking only closes the dialog
	public void onClick(DialogInterface dialog, int which) {
	}
}
