/*
 * Extension helpers for Android views: toggling enabled state across a whole view tree, showing
 * the custom snackbar, turning one substring of a TextView into a styled link, and throttling
 * actions through one file-level flag shared by every launchAndWait caller.
 */
package com.ixtevia.app.ext

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.ixtevia.app.R
import com.ixtevia.app.view.common.CustomSnackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun View.isUserInteractionEnabled(enabled: Boolean) {
    isEnabled = enabled
    // Recurses into every descendant so a disabled container leaves no child enabled.
    if (this is ViewGroup && childCount > 0) {
        children.forEach {
            it.isUserInteractionEnabled(enabled)
        }
    }
}

/**
 * snackbar со своим внешним видом
 */
fun View.snackBarMessage(text: String, duration: Int = 3500) {
    CustomSnackbar.make(this, text, duration) {
        it.dismiss()
    }.show()
}

/**
 * Нужно для того, чтоб сделать часть текста кликабельным
 */
fun TextView.makeTextClickable(contentText: String, clickableText: String, onClick: () -> Unit, isUnderlineText: Boolean = false, isBoldText: Boolean = false) {
    val spannableString = SpannableString(contentText)

    val clickableSpan = object : ClickableSpan() {
        override fun onClick(textView: View) {
            onClick.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super applies the default link styling first, and the lines below then override
            // underline, bold and colour.
            super.updateDrawState(ds)
            ds.apply {
                this.isUnderlineText = isUnderlineText
                isFakeBoldText = isBoldText
                color = ContextCompat.getColor(context, R.color.main_text_color)
            }
        }
    }

    //устанавливаем кликабельный спан на текст clickableText
    with(spannableString) {
        // Only the first occurrence of clickableText in contentText becomes clickable.
        setSpan(
            clickableSpan,  //кликабельный спан
            contentText.indexOf(clickableText),  //стартовая позиция
            contentText.indexOf(clickableText) + clickableText.length,  //конечная позиция
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    text = spannableString
    // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
}

private var isLock = false

fun launchAndWait(block: () -> Unit) {
    // Calls made while the lock is held are dropped, not queued.
    if (isLock) return
    isLock = true
    block.invoke()
    // block runs synchronously first, and the lock is released 1000 ms later on the main
    // dispatcher, so a second call within that second is ignored.
    CoroutineScope(Dispatchers.Main).launch {
        delay(1000)
        isLock = false
    }
}
