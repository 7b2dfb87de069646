/*
 * An AppCompatActivity subclass that declares no members of its own.
 */
package com.tortenix.activity.product;

import android.support.v7.app.AppCompatActivity;

public class GoodsDetileActivity extends AppCompatActivity {
}
