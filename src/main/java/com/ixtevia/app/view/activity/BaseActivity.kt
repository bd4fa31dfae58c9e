package com.ixtevia.app.view.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's activities (only MainActivity); the AppCompat activity the screens and
 * their fragments need.
 */
abstract class BaseActivity : AppCompatActivity()
