/*
 * An empty activity; all of its behaviour is inherited from BaseAsyncActivity.
 */
package com.selralia.asynchronouscommunication;

import com.selralia.activity.BaseAsyncActivity;

public class MainActivity extends BaseAsyncActivity {

}
