package com.ixmebex.minimi;

import android.app.Activity;

// SKELETON
public class Umn_maindirlist extends Activity {
}
