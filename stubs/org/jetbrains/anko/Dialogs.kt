// Replacement for anko's alert builder (anko is not served): a builder over Android's AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * In this stub the title is required and set every time, unlike anko, where the title resource is
 * optional and may be left out.
 */
fun Context.alert(messageRes: Int, titleRes: Int, init: AlertBuilder.() -> Unit): AlertBuilder =
    AlertBuilder(AlertDialog.Builder(this).setMessage(messageRes).setTitle(titleRes)).apply(init)

class AlertBuilder(private val builder: AlertDialog.Builder) {
    fun positiveButton(textRes: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setPositiveButton(textRes) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(textRes: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(textRes) { dialog, _ -> onClicked(dialog) }
    }

    fun neutralPressed(textRes: Int, onClicked: (DialogInterface) -> Unit) {
        builder.setNeutralButton(textRes) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}
