package com.ixtevia.app.view.activity

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixtevia.app.databinding.MyAlertDialogBinding

/**
 * Shows the app's alert (my_alert_dialog): [callback] gets true for the action button, false for
 * the reject button, which is hidden when [rejectMessage] is null, as is the title.
 */
fun Activity.showAlertDialog(
    title: String? = null,
    message: String,
    actionMessage: String,
    rejectMessage: String? = null,
    callback: (Boolean) -> Unit = {},
) {
    val binding = MyAlertDialogBinding.inflate(layoutInflater)
    val dialog = AlertDialog.Builder(this).setView(binding.root).setCancelable(false).create()
    binding.tvTitle.visibility = if (title == null) View.GONE else View.VISIBLE
    binding.tvTitle.text = title
    binding.tvMessage.text = message
    binding.btnOk.text = actionMessage
    binding.btnCancel.visibility = if (rejectMessage == null) View.GONE else View.VISIBLE
    binding.btnCancel.text = rejectMessage
    binding.btnOk.setOnClickListener {
        dialog.dismiss()
        callback(true)
    }
    binding.btnCancel.setOnClickListener {
        dialog.dismiss()
        callback(false)
    }
    dialog.show()
}
