/*
 * Shows a supplied set of main and plus numbers as tappable tiles, lets the user fix up to four
 * main numbers, and repeatedly draws random lines with animated highlights. A start click launches
 * a coroutine that loops moveRandomly, which picks and highlights numbers and then calls
 * addToScreen. addToScreen appends the finished line to the on-screen list and to generatedLines,
 * then calls resetTiles. The shared fields running, delayMs, job and the number lists are read and
 * changed both by these methods and by ButtonClickListener. All of this runs on the main thread,
 * so a click can only interleave with a draw at its delay calls.
 */
package com.rendanix.apps.android.pbs

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.preference.PreferenceManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RandomFromGroupKt : AppCompatActivity(), View.OnClickListener {
    /**
     * Uses the main dispatcher, so coroutines launched here can change views directly.
     */
    val scope = CoroutineScope(Dispatchers.Main)
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Read from preferences in onCreate with default 3; ButtonClickListener also uses it to name
     * the folder that lines are saved in.
     */
    var systemIndex = 3
    lateinit var mainNumbers: Array<String>
    lateinit var plusNumbers: Array<String>
    /**
     * Working pool for the current draw: rebuilt from originalMain minus the fixed numbers at the
     * start of every moveRandomly, then shrunk by one element per pick.
     */
    var mainList: MutableList<String> = mutableListOf()
    /**
     * Zero-padded, sorted copy of the supplied main numbers; each string is also its tile's tag,
     * so it is the key used to find tiles again.
     */
    var originalMain: MutableList<String> = mutableListOf()
    var plusList: MutableList<String> = mutableListOf()
    var originalPlus: MutableList<String> = mutableListOf()
    /**
     * Tags of the main numbers the user has fixed by tapping, at most four; they are kept out of
     * the random draw and merged into every line.
     */
    var chosenMain: MutableList<String> = mutableListOf()
    var pickedMain: MutableList<String> = mutableListOf()
    var pickedPlus: MutableList<String> = mutableListOf()
    /**
     * One plain-text entry per finished line, such as "03 11 27 40 45 + 07 "; its size drives the
     * line counter and the point where a new run resumes.
     */
    var generatedLines: MutableList<String> = mutableListOf()
    var mainPickCount = 5
    var plusPickCount = 1
    lateinit var currentTextView: TextView
    lateinit var linearLayout: LinearLayout
    lateinit var mainTable: FlexboxLayout
    lateinit var plusTable: FlexboxLayout
    lateinit var generatedListLayout: LinearLayout
    lateinit var linesLayout: LinearLayout
    lateinit var linesText: TextView
    /**
     * Drawable resource ids chosen in onCreate from the "shape" and "color" preferences, used for
     * normal and highlighted tiles.
     */
    var tileBackgroundRes = 0
    var highlightBackgroundRes = 0
    lateinit var bankoBackground: Drawable
    lateinit var mainTableBackground: Drawable
    lateinit var plusTableBackground: Drawable
    lateinit var textColorState: ColorStateList
    var fastMode: Boolean = false
    lateinit var startButton: ImageButton
    lateinit var clearButton: ImageButton
    lateinit var saveButton: ImageButton
    lateinit var speedButton: ImageButton
    lateinit var scrollView: NestedScrollView
    @JvmField var maxLines = 100
    /**
     * Holds only the coroutine launched by the most recent start-button click.
     */
    var job: Job? = null
    /**
     * Base pause in milliseconds: each draw waits delayMs once, then 2 × delayMs per highlighted
     * tile. In slow mode with no fixed numbers, 5 main and 1 plus pick, that is 150 + 6 × 300 =
     * 1950 ms, plus the fixed 500 ms in addToScreen.
     */
    var delayMs: Long = 150L
    /**
     * True while a run should keep drawing; the start button toggles it and the drawing loop
     * checks it after every line.
     */
    var running = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_random_from_group_kt)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        systemIndex = sharedPreferences.getInt("systemindex", 3)
        // Systems 1 and 2 draw two plus numbers and system 7 draws seven main numbers; every other
        // system keeps 5 and 1.
        if (systemIndex == 1 || systemIndex == 2) {
            plusPickCount = 2
        }
        if (systemIndex == 7) {
            mainPickCount = 7
        }
        // Setup Actionbar
        supportActionBar?.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
        supportActionBar?.setCustomView(R.layout.my_action_bar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayUseLogoEnabled(true)
        val title = resources.getString(R.string.title_line_from_group)
        val tvTitle =
            findViewById<View>(resources.getIdentifier("tvTitle", "id", packageName)) as TextView
        tvTitle.text = title
        // The line-limit dialog in ButtonClickListener updates both this field and the same
        // preference key.
        maxLines = sharedPreferences.getInt("max_lines", 100)

        val shape = sharedPreferences.getInt("shape", 0)

        if (shape == 0 || shape == 1) {
            val isRect = shape == 1

            // When no colour has been saved, rectangular tiles default to colour 1 and circular
            // tiles to colour 0.
            val defaultColor = if (isRect) 1 else 0
            val color = sharedPreferences.getInt("color", defaultColor)

            // Each colour branch sets the same five values with different resources; the
            // background for fixed numbers depends on shape alone.
            when (color) {
                0 -> {
                    tileBackgroundRes =
                        if (isRect) R.drawable.background_rect_red
                        else R.drawable.background_circular_red

                    highlightBackgroundRes = if (isRect) {
                        R.drawable.background_rect_red_selected
                    } else {
                        R.drawable.background_circular_red_selected
                    }

                    bankoBackground = if (isRect) {
                        resources.getDrawable(R.drawable.background_rect_banko, null)!!
                    } else {
                        resources.getDrawable(R.drawable.background_circular_banko, null)!!
                    }
                    mainTableBackground = resources.getDrawable(R.drawable.border_maintable_background, null)!!
                    plusTableBackground = resources.getDrawable(R.drawable.border_plustable_background, null)!!
                    textColorState = ResourcesCompat.getColorStateList(resources, R.color.toggle_text_color, null)!!
                }

                1 -> {
                    tileBackgroundRes =
                        if (isRect) R.drawable.background_rect_green else R.drawable.background_circular_green

                    highlightBackgroundRes = if (isRect) {
                        R.drawable.background_rect_green_selected
                    } else {
                        R.drawable.background_circular_green_selected
                    }

                    bankoBackground = if (isRect) {
                        resources.getDrawable(R.drawable.background_rect_banko, null)!!
                    } else {
                        resources.getDrawable(R.drawable.background_circular_banko, null)!!
                    }
                    mainTableBackground = resources.getDrawable(R.drawable.border_maintable_background1, null)!!
                    plusTableBackground = resources.getDrawable(R.drawable.border_plustable_background1, null)!!
                    textColorState =
                        ResourcesCompat.getColorStateList(resources, R.color.toggle_text_color_green, null)!!

                }

                2 -> {
                    tileBackgroundRes =
                        if (isRect) R.drawable.background_rect_blue else R.drawable.background_circular_blue
                    highlightBackgroundRes = if (isRect) {
                        R.drawable.background_rect_blue_selected
                    } else {
                        R.drawable.background_circular_blue_selected
                    }

                    bankoBackground = if (isRect) {
                        resources.getDrawable(R.drawable.background_rect_banko, null)!!
                    } else {
                        resources.getDrawable(R.drawable.background_circular_banko, null)!!
                    }
                    mainTableBackground = resources.getDrawable(R.drawable.border_maintable_background2, null)!!
                    plusTableBackground = resources.getDrawable(R.drawable.border_plustable_background2, null)!!
                    textColorState =
                        ResourcesCompat.getColorStateList(resources, R.color.toggle_text_color_blue, null)!!

                }
            }
        }

        startButton = findViewById(R.id.start)
        clearButton = findViewById(R.id.clear)
        saveButton = findViewById(R.id.save)
        speedButton = findViewById(R.id.speed)
        linearLayout = findViewById(R.id.linearLayout)
        generatedListLayout = findViewById(R.id.generatedlist)
        linesLayout = findViewById(R.id.lineslayout)
        linesText = findViewById(R.id.lines)
        scrollView = findViewById(R.id.scrolview)

        val intent = intent
        mainNumbers = intent.getStringArrayExtra("mainnumbers")!!
        plusNumbers = intent.getStringArrayExtra("plusnumbers")!!
        // Single-character numbers get a leading zero so that the string sort below matches
        // numeric order, for example "5" becomes "05" and sorts before "12".
        for (i in mainNumbers.indices) {
            val mainNumber = if (mainNumbers[i].length == 1) {
                "0" + mainNumbers[i]
            } else {
                mainNumbers[i]
            }
            mainList.add(mainNumber)
            originalMain.add(mainNumber)
        }
        for (i in plusNumbers.indices) {
            val plusNumber = if (plusNumbers[i].length == 1) {
                "0" + plusNumbers[i]
            } else {
                plusNumbers[i]
            }
            plusList.add(plusNumber)
            originalPlus.add(plusNumber)
        }
        mainList.sort()
        originalMain.sort()
        plusList.sort()
        originalPlus.sort()

        // Both tables wrap their tiles into centred rows; only the plus table gets its own layout
        // params, adding a 20 px top margin.
        mainTable = FlexboxLayout(this, null)
        plusTable = FlexboxLayout(this, null)

        val layoutParamsTable =
            FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParamsTable.setMargins(0, 20, 0, 0)

        mainTable.setPadding(10, 10, 10, 10)
        mainTable.flexDirection = FlexDirection.ROW
        mainTable.flexWrap = FlexWrap.WRAP
        mainTable.justifyContent = JustifyContent.CENTER
        mainTable.alignItems = AlignItems.CENTER
        plusTable.layoutParams = layoutParamsTable


        plusTable.setPadding(10, 10, 10, 10)
        plusTable.flexDirection = FlexDirection.ROW
        plusTable.flexWrap = FlexWrap.WRAP
        plusTable.justifyContent = JustifyContent.CENTER
        plusTable.alignItems = AlignItems.CENTER



        mainTable.background = mainTableBackground
        plusTable.background = plusTableBackground
        mainTable.background = mainTableBackground
        plusTable.background = plusTableBackground
        linearLayout.addView(mainTable)
        // One tile per main number, tagged with its padded string and routed to this activity's
        // onClick so the user can fix it.
        for (i in mainList.indices) {
            val textView = TextView(this)
            val layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            textView.layoutParams = layoutParams
            val marginParams = textView.layoutParams as FlexboxLayout.LayoutParams
            marginParams.setMargins(10, 10, 10, 10)
            textView.layoutParams = marginParams
            textView.setPadding(10, 10, 10, 10)

            val text = String.format("%02d", i)
            textView.text = text

            textView.gravity = Gravity.CENTER
            textView.text = mainList[i]

            textView.setBackgroundResource(tileBackgroundRes)

            textView.setTextColor(textColorState)
            textView.setTextColor(ResourcesCompat.getColor(resources, R.color.newblue, null))
            textView.tag = mainList[i]
            textView.setOnClickListener(this)
            mainTable.addView(textView)
        }
        linearLayout.addView(plusTable)
        // Plus tiles get no click listener, so only main numbers can be fixed.
        for (i in plusList.indices) {
            val textView = TextView(this)
            val layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
            textView.layoutParams = layoutParams
            val marginParams = textView.layoutParams as FlexboxLayout.LayoutParams
            marginParams.setMargins(10, 10, 10, 10)
            textView.layoutParams = marginParams
            textView.setPadding(10, 10, 10, 10)
            textView.setLineSpacing(0.0F, 0.0F)

            val text = String.format("%02d", i)
            textView.text = text

            textView.setBackgroundResource(tileBackgroundRes)

            textView.text = plusList[i]
            textView.setTextColor(resources.getColor(R.color.newblue))
            textView.tag = plusList[i]
            // Plus numbers are tagged with a "p" prefix to tell them apart from main numbers
            textView.tag = "p${plusList[i]}"
            plusTable.addView(textView)

        }


        // The caller codes tie each view to one branch of ButtonClickListener: 0 is the line-limit
        // dialog, 1 save, 2 speed and, below, 3 clear.
        linesLayout.setOnClickListener(ButtonClickListener(0, this))
        saveButton.setOnClickListener(ButtonClickListener(1, this))
        speedButton.setOnClickListener(ButtonClickListener(2, this))

        // Each click toggles running and launches a coroutine. Starting lifts the touch block at
        // once and disables save. Stopping keeps the window untouchable and sets delayMs to 0 so
        // the current line finishes quickly; the older job lifts the block when it sees running is
        // false.
        startButton.setOnClickListener {
            delayMs = if (fastMode) {
                0L
            } else {
                150L
            }
            window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )

            running = !running
            if (running) {
                startButton.setImageResource(R.drawable.ic_stop)
                window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                saveButton.isEnabled = false

            } else {
                startButton.setImageResource(R.drawable.ic_start)
                delayMs = 0L
            }

            // On a stop click this new job skips the loop, resets delayMs from the speed setting
            // and re-enables save. The older job, still inside moveRandomly, sets delayMs back to
            // 0 at its next pick because running is false.
            job = scope.launch {
                if (running) {
                    // Drawing resumes after lines already made: with 3 existing lines and maxLines
                    // 100 the loop runs i = 3..99, 97 draws, ending at 100 lines; if the list
                    // already holds maxLines or more, the range is empty.
                    val linesCount = generatedLines.size
                    val total = maxLines - 1
                    for (i in linesCount..total) {
                        moveRandomly()
                        if (!running) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            break
                        }
                    }
                    startButton.setImageResource(R.drawable.ic_start)
                    running = false
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
                delayMs = if (fastMode) {
                    0L
                } else {
                    150L
                }
                saveButton.isEnabled = true
            }
        }
        clearButton.setOnClickListener(ButtonClickListener(3, this))
        // A long press unfixes every chosen number, restoring its normal tile look, and then
        // performs a normal clear; the lambda returns the result of callOnClick, which tells
        // Android whether the press was consumed.
        clearButton.setOnLongClickListener {
            if (chosenMain.size - 1 >= 0)
                for (i in 0..chosenMain.size - 1) {
                    currentTextView = linearLayout.findViewWithTag(chosenMain[i])
                    currentTextView.setBackgroundResource(tileBackgroundRes)
                    currentTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.newblue, null))
                }
            chosenMain.clear()
            clearButton.callOnClick()


        }

        // GlobalLayoutRemover unregisters itself once this layout has been measured with a nonzero
        // size.
        val content: View = linearLayout
        content.viewTreeObserver
            .addOnGlobalLayoutListener(GlobalLayoutRemover(content))

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.getItemId()
        when (id) {
            R.id.action_help -> {
                val dialogBuilder = AlertDialog.Builder(this)
                val msg = getString(R.string.help_random_from_group)

                // The Html.fromHtml overload that takes flags exists from API 24; older devices
                // use the one-argument form.
                val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
                } else
                    Html.fromHtml(msg)
                dialogBuilder.setMessage(text)
                // Set up the button
                dialogBuilder.setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }

                dialogBuilder.create().show()
                return true
            }
            android.R.id.home -> {
                // CLEAR_TOP returns to an existing MainActivity instance by finishing the
                // activities above it in the task.
                val intent = Intent(applicationContext, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_system_x, menu)
        return true
    }
    /**
     * Toggles a main tile between fixed and normal, using its tag both to find the tile and as the
     * entry in chosenMain. A fifth new tile is refused, while tapping an already fixed tile always
     * unfixes it.
     */
    override fun onClick(v: View?) {
        currentTextView = linearLayout.findViewWithTag(v?.getTag())
        if (chosenMain.indexOf(v?.getTag()) == -1) {
            // At most four numbers can be fixed by the user
            if (chosenMain.size >= 4) {
                return
            }

            // resetTiles skips fixed numbers, so this background keeps them marked across draws.
            currentTextView.background = bankoBackground
            currentTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.colorWhite, null))
            chosenMain.add(v?.getTag() as String)
        } else {

            currentTextView.setBackgroundResource(tileBackgroundRes)
            currentTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.newblue, null))
            chosenMain.remove(v?.getTag())
        }
    }

    /**
     * Restores every unfixed main tile and every plus tile to the normal look, then refills both
     * working pools from the originals. It runs after each line and from the clear handler.
     */
    fun resetTiles() {
        for (i in originalMain.indices) {
            currentTextView = linearLayout.findViewWithTag(originalMain[i])
            if (!chosenMain.contains(originalMain[i])) {
                currentTextView.setBackgroundResource(tileBackgroundRes)
                currentTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.newblue, null))
            }
        }
        for (i in originalPlus.indices) {
            // Plus tiles are found by their "p"-prefixed tag, so a number present in both tables
            // resolves to the plus tile.
            currentTextView = linearLayout.findViewWithTag("p${originalPlus[i]}")
            currentTextView.setBackgroundResource(tileBackgroundRes)
            currentTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.newblue, null))
        }

        mainList = originalMain.toMutableList()
        plusList = originalPlus.toMutableList()
    }

    /**
     * Draws one line: it rebuilds the pools, then picks main numbers (mainPickCount minus the
     * fixed count) and plusPickCount plus numbers without repeats. Each picked tile is highlighted
     * and followed by a pause of 2 × delayMs before the picks go to addToScreen. Only the delay
     * calls suspend, so a stop click can run between picks.
     */
    suspend fun moveRandomly() {
        pickedMain.clear()
        pickedPlus.clear()
        mainList = originalMain.toMutableList()
        plusList = originalPlus.toMutableList()
        // Numbers fixed by the user are not drawn again
        for (i in chosenMain.indices) {
            mainList.remove(chosenMain[i])
        }
        delay(delayMs)


        // With mainPickCount 5 and two fixed numbers this picks 3 at random; the two fixed ones
        // are merged in addToScreen.
        for (i in 0..mainPickCount - chosenMain.size - 1) {
            // When running is false, the remaining picks of this line run without pauses, even if
            // another job has reset delayMs.
            if (!running) {
                delayMs = 0L
            }
            // Each pick is removed from the pool after use, which keeps the numbers within one
            // line distinct.
            val r = (0..mainList.size - 1).random()
            currentTextView = linearLayout.findViewWithTag(mainList[r])

            currentTextView.setBackgroundResource(highlightBackgroundRes)
            currentTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.colorWhite, null))
            delay(delayMs * 2)
            pickedMain.add(mainList[r])
            mainList.removeAt(r)

        }
        for (i in 0..plusPickCount - 1) {
            if (!running) {
                delayMs = 0L
            }
            val r = (0..plusList.size - 1).random()
            currentTextView = linearLayout.findViewWithTag("p${plusList[r]}")
            currentTextView.setBackgroundResource(highlightBackgroundRes)
            currentTextView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            delay(delayMs * 2)
            pickedPlus.add(plusList[r])
            plusList.removeAt(r)

        }
        addToScreen()

    }

    /**
     * Builds the finished line twice: as a row of ball views appended to the results list, and as
     * a plain string appended to generatedLines. It then keeps the highlights visible for 500 ms
     * before resetTiles. For picks "27", "03", "40", fixed "11", "45" and plus "07", the string is
     * "03 11 27 40 45 + 07 ".
     */
    suspend fun addToScreen() {


        var plainLine = ""

        // Fixed numbers join here so every stored line has the full count, sorted as strings,
        // which matches numeric order for padded two-digit values.
        pickedMain.addAll(chosenMain)
        pickedMain.sort()
        pickedPlus.sort()

        // Inside this method this local row hides the activity's linearLayout field.
        val linearLayout = LinearLayout(this)
        val layoutParamsLinearLayout = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )


        layoutParamsLinearLayout.setMargins(0, 20, 0, 0)
        linearLayout.layoutParams = layoutParamsLinearLayout
        linearLayout.setOrientation(LinearLayout.HORIZONTAL)
        for (i in 0..pickedMain.size - 1) {
            val textView = TextView(this)
            textView.text = pickedMain.get(i)


            textView.background = resources.getDrawable(R.drawable.background_circular_red, null)
            textView.setPadding(10, 10, 10, 10)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(10, 10, 10, 10)
            textView.layoutParams = layoutParams
            textView.setTextAppearance(this, android.R.style.TextAppearance_Medium)
            linearLayout.addView(textView)
            plainLine += "${pickedMain.get(i)} "
        }
        plainLine = "$plainLine+ "

        for (i in 0..pickedPlus.size - 1) {
            val textView = TextView(this)
            textView.text = pickedPlus.get(i)
            textView.background = resources.getDrawable(R.drawable.background_circular_plus_ball, null)
            textView.setPadding(10, 10, 10, 10)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(10, 10, 10, 10)
            textView.layoutParams = layoutParams
            textView.setTextAppearance(this, android.R.style.TextAppearance_Medium)
            textView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
            linearLayout.addView(textView)
            plainLine += "${pickedPlus.get(i)} "
        }

        val layoutParamsLine = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParamsLine.weight = 1.0f
        layoutParamsLine.gravity = Gravity.CENTER_HORIZONTAL
        linearLayout.layoutParams = layoutParamsLine
        generatedListLayout.addView(linearLayout)
        // Posting the scroll runs it after the new row has been laid out, so fullScroll reaches
        // the real bottom.
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }

        generatedLines.add(plainLine)

        linesText.text = generatedLines.size.toString()
        // This pause is fixed rather than delayMs, so even fast mode spends at least 500 ms per
        // line, about 50 s for 100 lines.
        delay(500)

        resetTiles()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every job launched from the start button, a stopped one still finishing too.
        scope.cancel()
    }
}
