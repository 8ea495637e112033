/*
 * Handles four of the activity's buttons, choosing the action by the caller code fixed at
 * construction: 0 sets and stores the line limit, 1 writes the generated lines to a file, 2
 * toggles fast mode and 3 clears the results. Every branch reads or changes state held by the
 * RandomFromGroupKt instance, such as generatedLines, delayMs, running and job. That activity must
 * therefore have finished onCreate before any click arrives. Saving and clearing reuse the
 * activity's own handlers by calling callOnClick on its buttons.
 */
package com.rendanix.apps.android.pbs

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.io.File
import java.util.Calendar

/**
 * caller must be 0 to 3; the when has no else branch, so any other value makes every click do
 * nothing.
 */
class ButtonClickListener(private val caller: Int, private val activity: RandomFromGroupKt) : View.OnClickListener {


    override fun onClick(v: View?) {
        when (caller) {
            0 -> {
                val dialogBuilder = AlertDialog.Builder(activity)
                dialogBuilder.setTitle(activity.getString(R.string.maxlines_dialog_title))
                // Get the layout inflater
                val inflater: LayoutInflater = activity.layoutInflater
                val dialogLayout: View = inflater.inflate(R.layout.dialog_max_lines, null)
                val edit = dialogLayout.findViewById<View>(R.id.categoryEditText) as EditText
                dialogBuilder.setView(dialogLayout)

                // Set up the button
                dialogBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
                    val value = edit.text.toString().toIntOrNull()
                    // Input that is not a whole number, including an empty field, parses to null
                    // and is ignored, keeping the old limit; the "max_lines" key written here is
                    // the one onCreate reads on the next launch.
                    if (value != null) {
                        activity.maxLines = value
                        activity.sharedPreferences.edit().putInt("max_lines", value).apply()
                    }
                }
                dialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
                dialogBuilder.create().show()

            }
            1 -> {
                if (activity.generatedLines.size == 0) {
                    val toast = Toast.makeText(activity, activity.resources.getString(R.string.nothing_to_save), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    val cal = Calendar.getInstance()
                    val currentTimeInMillis = cal.timeInMillis

                    // The file name joins the current time in milliseconds, a fixed pattern
                    // embedding the first raw main number, and the line count; for example 12
                    // lines with mainNumbers[0] "7" give "<millis>_00+0_00+0_0_07r_12".
                    var sysNameString = "00+0_00+0_0_${0}${activity.mainNumbers[0]}r"
                    // System index 3 is stored in a folder named "tickets" and any other index in
                    // a folder named by its number, inside the app's private files directory.
                    val currentGameName =
                        if (activity.systemIndex != 3) activity.systemIndex.toString() else "tickets"
                    val directory = File(activity.filesDir, currentGameName)
                    if (!directory.exists()) {
                        directory.mkdir()
                    }
                    val fileName = "_${activity.generatedLines.size}"
                    val fileString = "${currentTimeInMillis}_${sysNameString}${fileName}"
                    val file = File(directory, fileString)

                    // bufferedWriter overwrites any file of the same name, and use closes the
                    // writer even if a write throws.
                    file.bufferedWriter().use { out ->
                        for (line in activity.generatedLines) {
                            out.write("$line\n")
                        }
                        // Clearing must come after the loop, because the clear handler empties
                        // generatedLines, the list being written.
                        activity.clearButton.callOnClick()


                        val toast = Toast.makeText(
                            activity,
                            activity.resources.getString(R.string.saved_to),
                            Toast.LENGTH_SHORT
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                    }
                }
            }
            2 -> {
                activity.fastMode = !activity.fastMode
                if (activity.fastMode) {
                    activity.speedButton.setImageResource(R.drawable.ic_fast)
                    activity.delayMs = 0L
                } else {
                    activity.speedButton.setImageResource(R.drawable.ic_slow)
                    activity.delayMs = 150L
                }
            }
            3 -> {
                activity.linesText.text = "0"
                // A running draw is cancelled and then restarted from zero, because clicking start
                // flips running from false back to true; an idle screen is only cleared.
                if (activity.job?.isActive == true) {
                    activity.job?.cancel()
                    activity.delayMs = if (!activity.fastMode) {
                        150L
                    } else {
                        0L
                    }
                    activity.running = false
                    activity.resetTiles()
                    activity.generatedListLayout.removeAllViews()
                    activity.generatedLines.clear()
                    activity.startButton.callOnClick()
                } else {
                    activity.resetTiles()
                    activity.generatedListLayout.removeAllViews()
                    activity.generatedLines.clear()
                }
            }
        }
    }
}
