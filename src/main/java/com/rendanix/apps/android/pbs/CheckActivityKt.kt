/*
 * Reads each file named in the FilesToCheck extra and, for every line, counts how many selected
 * main and plus strings occur in its two '+'-separated halves, tallying lines per "<main> +
 * <plus>" key in priceCounts. All of this runs in one coroutine on the main dispatcher. For each
 * file it resets the tallies, fills them, then runs a CheckColonsRowBuilder built from this
 * activity and that file's map value before moving to the next file. Returning from settings
 * restarts the activity so the preferences are read again.
 */
package com.rendanix.apps.android.pbs

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import app.formula.CheckColonsRowBuilder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CheckActivityKt: AppCompatActivity() {
    /**
     * Bound to the main dispatcher, so file reading and counting in onCreate run on the UI thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Maps each file name, used as the path, to the value handed to CheckColonsRowBuilder.
     */
    private var filesToCheck: HashMap<String, String>? = HashMap()
    /**
     * These are exposed as plain public fields so code given this activity instance can read and
     * fill them directly.
     */
    @JvmField var textViews = HashMap<String, TextView>()
    @JvmField var imageViews = HashMap<String, ImageView>()
    @JvmField var tableRows = HashMap<String, TableRow>()
    @JvmField var priceCounts = HashMap<String, Int>()
    lateinit var progressBar: ProgressBar
            @JvmField var checking = true
    @JvmField var systemIndex : Int = 3

    @JvmField var linearLayout: LinearLayout? = null
    private var lines = mutableListOf<String>()
    private lateinit var selectedMain : Array<String>
    private lateinit var selectedPlus : Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check)

        supportActionBar?.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar?.setCustomView(R.layout.my_action_bar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        val myText = getString(R.string.title_tickets_check)
        val headerTextView = findViewById<TextView>(resources.getIdentifier("tvTitle", "id", packageName))
        headerTextView.text = myText

        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        systemIndex = prefs.getInt("systemindex", 3)
        // SettingsTicketCheck's show_matched (off by default) hides the tiers with no hits.
        checking = prefs.getBoolean("show_matched", false)
        // The !! calls require the launching intent to carry extras with both string arrays; a
        // missing array throws here.
        filesToCheck = intent.extras!!.getSerializable("FilesToCheck") as HashMap<String, String>?
        selectedMain = intent.extras!!.getStringArray("selectedmain")!!
        selectedPlus = intent.extras!!.getStringArray("selectedplus")!!
        linearLayout = findViewById(R.id.linear)

        progressBar = findViewById(R.id.progressbar)

        // Seeds the tally keys before the coroutine starts, so priceCounts is never empty while
        // the activity is running.
        initPriceCounts()
        scope.launch {
            progressBar.visibility = View.VISIBLE
            // orEmpty covers a null FilesToCheck extra, which makes the loop do nothing.
            for ((key, value) in filesToCheck.orEmpty()) {
                lines.clear()
                // Resetting for each file keeps one file's tallies out of the next file's row.
                initPriceCounts()
                // For example, systemIndex 5 and key "a.txt" read filesDir/5/a.txt, while the
                // default 3 reads filesDir/tickets/a.txt.
                if (systemIndex == 3) {
                    lines.addAll(File(filesDir, "/tickets/${key}").readLines(Charsets.UTF_8))
                } else {
                    lines.addAll(File(filesDir, "/${systemIndex}/${key}").readLines(Charsets.UTF_8))
                }
                for (line in lines) {
                    val splitz = line.split("+")
                    val firstpart = splitz[0]
                    // Every line must contain a "+". A line without one leaves splitz with a
                    // single element, and this index throws.
                    val secondpart = splitz[1]
                    // The filter uses substring checks. With firstpart "05 12", selectedMain
                    // ["05","12","33"] and secondpart "03", selectedPlus ["03"], the counts are 2
                    // and 1, giving the key "2 + 1".
                    val mainarr = selectedMain.filter {
                        firstpart.contains(it)
                    }
                    val plusarr = selectedPlus.filter {
                        secondpart.contains(it)
                    }
                    // Key has the form "<main matches> + <plus matches>"
                    val res = "${mainarr.size} + ${plusarr.size}"
                    // The key must already be seeded by initPriceCounts, because !! throws for an
                    // absent entry.
                    priceCounts[res] = priceCounts[res]!! + 1
                }

                // The builder runs after this file's tallies are complete and before the next
                // reset, so it sees one file's counts.
                withContext(Dispatchers.Main, CheckColonsRowBuilder(this@CheckActivityKt, value, null) as suspend CoroutineScope.() -> Unit)
                // Suspending briefly between files lets the main thread handle drawing and input.
                delay(10)
            }
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Writes zero under 22 keys taken from string resources. Only these keys can be incremented
     * during counting.
     */
    private fun initPriceCounts() {
        priceCounts[getString(R.string.price71)] = 0
        priceCounts[getString(R.string.price70)] = 0
        priceCounts[getString(R.string.price61)] = 0
        priceCounts[getString(R.string.price60)] = 0
        priceCounts[getString(R.string.price52)] = 0
        priceCounts[getString(R.string.price51)] = 0
        priceCounts[getString(R.string.price50)] = 0
        priceCounts[getString(R.string.price42)] = 0
        priceCounts[getString(R.string.price41)] = 0
        priceCounts[getString(R.string.price40)] = 0
        priceCounts[getString(R.string.price32)] = 0
        priceCounts[getString(R.string.price31)] = 0
        priceCounts[getString(R.string.price30)] = 0
        priceCounts[getString(R.string.price22)] = 0
        priceCounts[getString(R.string.price21)] = 0
        priceCounts[getString(R.string.price20)] = 0
        priceCounts[getString(R.string.price12)] = 0
        priceCounts[getString(R.string.price11)] = 0
        priceCounts[getString(R.string.price10)] = 0
        priceCounts[getString(R.string.price02)] = 0
        priceCounts[getString(R.string.price01)] = 0
        priceCounts[getString(R.string.price00)] = 0
    }




    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_check, menu)
        return true
    }

    /**
     * The request code is ignored. Any result restarts the activity with its original intent, and
     * onCreate then re-reads systemindex and show_matched.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val intent1 = getIntent()
        // Both overridePendingTransition calls, together with FLAG_ACTIVITY_NO_ANIMATION, suppress
        // the close and open transitions.
        overridePendingTransition(0, 0)
        intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        finish()

        overridePendingTransition(0, 0)
        startActivity(intent1)

    }

    override fun onDestroy() {
        // Cancelling stops the loop at its next suspension point, so it does not keep touching
        // this destroyed activity's views.
        scope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when(item.itemId) {
            android.R.id.home -> {
                val intent = Intent(applicationContext, MainActivity::class.java)
                // CLEAR_TOP removes the activities above an existing MainActivity instead of
                // stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                return true
            }
            R.id.action_help -> {
                return true
            }
            R.id.action_settings -> {
                // Request code 0 only routes the result back to onActivityResult.
                startActivityForResult(Intent(this, SettingsTicketCheck::class.java), 0)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }
}
