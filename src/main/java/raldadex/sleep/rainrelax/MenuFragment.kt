/*
 * Builds the main menu screen: a one-category grid of twelve rain scenes, a daily affirmation, a
 * grid of other apps, a tutorial panel shown at most once, and a button that picks a random scene
 * and opens the player destination. onViewCreated sets these up in order and ends with initApps,
 * which shows a bundled app list at once. While MainActivity.sessionTag is empty, initApps also
 * fetches a remote list on a worker thread and swaps it in on the UI thread. The random button
 * fills the companion's shared sounds list and sets SoundAdapter's selected item before
 * navigating, so both stay in shared state after this screen. Float preferences read and written
 * through MainActivity decide the first-launch scene and when the tutorial shows.
 */
package raldadex.sleep.rainrelax

import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import org.json.JSONArray

import adapters.CategoryAdapter
import app.state.MenuAdapter
import app.state.SoundAdapter

import http.RemoteRequest

import models.MenuItem2
import models.PlaybackEntry
import models.SoundCategory
import models.SoundItem

/**
 * Per-view state lives on the instance. The companion holds the helpers and the shared sounds
 * list, and takes the fragment as an argument wherever it needs its view or activity.
 */
class MenuFragment : Fragment() {
    companion object {
        /**
         * Shared by every MenuFragment instance. Each onViewCreated replaces it with a fresh empty
         * list, and playRandomSound fills it. It is null until the first view is created, so the
         * sounds!! calls would throw before then.
         */
        private var sounds: ArrayList<PlaybackEntry>? = null
        /**
         * Returns the same list object rather than a copy, so a holder sees the clear and add
         * calls made by the next random pick.
         */
        fun getSounds(): ArrayList<PlaybackEntry>? {
            return sounds
        }

        /**
         * Finds the panel through the fragment's root view, so it works no matter which view
         * triggered the click.
         */
        private fun hideTutorial(fragInstance: MenuFragment, view: View) {
            val rl = fragInstance.requireView().findViewById<RelativeLayout>(R.id.rlhelp)
            rl.visibility = View.GONE
        }

        /**
         * Runs only on the worker thread started by initApps. It builds a POST request whose only
         * parameter, lang, is the device language code, such as "en". A request that did not
         * succeed or has no data changes nothing, so the tag stays empty and the next initApps
         * tries again.
         */
        private fun fetchRemoteApps(fragInstance: MenuFragment) {
            val request = RemoteRequest("https://apps-host.example/wicca/getLifeApps.php", "POST", arrayOf("lang"), arrayOf(Locale.getDefault().language))
            if (request.succeeded() && request.hasData()) {
                // Parsing the result fills a RecyclerView, so the work is handed to the UI thread.
                // If the fragment is detached, activity is null and the result is dropped.
                fragInstance.activity?.runOnUiThread {
                    applyRemoteApps(request, fragInstance)
                }
            }
        }

        private fun applyRemoteApps(request: RemoteRequest, fragInstance: MenuFragment) {
            // A menu left before the answer keeps the tag "", so its next view fetches again.
            if (fragInstance.view == null) return
            val response = request.body()
            // The list is replaced first, and the body is cached in the shared tag only after
            // loadApps returns without throwing. A body that is not a valid app array therefore
            // never becomes the cached list.
            try {
                fragInstance.loadApps(response)
                MainActivity.sessionTag = response
            } catch (e: Exception) {
                // After this, initApps shows the local list. Because initApps fetches only while
                // the tag is empty, the server is not asked again.
                MainActivity.sessionTag = "error"
            }
        }

        /**
         * Chooses a scene, fills the shared sounds list with its extra layers and their volumes,
         * selects the scene in SoundAdapter and navigates to the reproducer destination. While the
         * firstenter preference reads -1, the scene is fixed instead of random, and the preference
         * is set to 1 so that this branch is not taken again.
         */
        private fun playRandomSound(fragInstance: MenuFragment, view: View) {
            // The float preference helpers exist only on MainActivity, so the cast throws if
            // another activity hosts the fragment.
            val activity = fragInstance.activity as MainActivity
            if (activity.getFloatPref("firstenter") == -1f) {
                activity.saveFloatPref("firstenter", 1f)
                // Nothing is cleared on this path. It relies on the list that onViewCreated
                // created empty.
                sounds!!.add(PlaybackEntry(R.raw.relax2,0.6f))
                // The fixed first-launch scene uses the car scene's sound with the calma image.
                // The car category and cases 10 and 11 use the carrain image instead.
                SoundAdapter.setSelectedItem(
                    SoundItem(
                        fragInstance.getString(R.string.coche),
                        R.drawable.calma,
                        R.raw.insidecar,
                        0.0,
                        0.0,
                        "rain",
                        "",
                        false,
                        0.7f, 30f,
                        15, 700
                    )
                )
            } else {
                // pick random scenes until one differs from the previous pick
                do {
                    // Each attempt starts from an empty list, so layers from a rejected roll do
                    // not pile up.
                    sounds!!.clear()
                    // The range 0..16 is inclusive, which gives 17 equally likely cases. Several
                    // cases share a scene and differ only in their layers. For example, cases 1
                    // and 2 build identical window arguments, but case 2 adds two layers instead
                    // of one.
                    when ((0..16).random()) {
                        0 -> {
                            sounds!!.add(PlaybackEntry(R.raw.relax3,0.4f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.lluviam),
                                    R.drawable.rainimg,
                                    R.raw.rain,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        1 -> {
                            sounds!!.add(PlaybackEntry(R.raw.jazz,0.5f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.ventanam),
                                    R.drawable.rainwindow,
                                    R.raw.rainwindow,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        2 -> {
                            sounds!!.add(PlaybackEntry(R.raw.carruaje,0.5f))
                            sounds!!.add(PlaybackEntry(R.raw.relax4,0.6f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.ventanam),
                                    R.drawable.rainwindow,
                                    R.raw.rainwindow,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        3 -> {
                            // These SoundItem arguments repeat the cabin entry built in
                            // onViewCreated. A change to a scene must be made in every copy: here,
                            // in the other cases that use it, and in the category list.
                            sounds!!.add(PlaybackEntry(R.raw.cuerv,0.6f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.cabanam),
                                    R.drawable.cabinrain,
                                    R.raw.cabin,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    -15, 700
                                )
                            )
                        }
                        4 -> {
                            sounds!!.add(PlaybackEntry(R.raw.guitar,0.5f))
                            sounds!!.add(PlaybackEntry(R.raw.fuego,0.1f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.cabanam),
                                    R.drawable.cabinrain,
                                    R.raw.cabin,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    -15, 700
                                )
                            )
                        }
                        5 -> {
                            sounds!!.add(PlaybackEntry(R.raw.cuerv,0.2f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.bosquem),
                                    R.drawable.bosquerain,
                                    R.raw.rainforest,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    -15, 700
                                )
                            )
                        }
                        6 -> {
                            sounds!!.add(PlaybackEntry(R.raw.night,0.6f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.hojasm),
                                    R.drawable.luviahojas,
                                    R.raw.leafrain,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        7 -> {
                            sounds!!.add(PlaybackEntry(R.raw.forest,0.4f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.hojasm),
                                    R.drawable.luviahojas,
                                    R.raw.leafrain,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        // This case layers thunder over the cabin scene. Case 9 does the reverse:
                        // it selects the storm scene, whose own sound is thunder, and layers rain
                        // over it.
                        8 -> {
                            sounds!!.add(PlaybackEntry(R.raw.thunder,0.3f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.cabanam),
                                    R.drawable.cabinrain,
                                    R.raw.cabin,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    -15, 700
                                )
                            )
                        }
                        9 -> {
                            sounds!!.add(PlaybackEntry(R.raw.rain,0.4f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.tormentam),
                                    R.drawable.storm,
                                    R.raw.thunder,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        10 -> {
                            sounds!!.add(PlaybackEntry(R.raw.car,0.2f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.coche),
                                    R.drawable.carrain,
                                    R.raw.insidecar,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        11 -> {
                            sounds!!.add(PlaybackEntry(R.raw.relax2,0.6f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.coche),
                                    R.drawable.carrain,
                                    R.raw.insidecar,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        12 -> {
                            sounds!!.add(PlaybackEntry(R.raw.relax5,0.5f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.ciudad),
                                    R.drawable.street,
                                    R.raw.streetrain,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        13 -> {
                            sounds!!.add(PlaybackEntry(R.raw.owl,0.5f))
                            sounds!!.add(PlaybackEntry(R.raw.frogs,0.2f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.tienda),
                                    R.drawable.camping,
                                    R.raw.tent,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    -15, 700
                                )
                            )
                        }
                        14 -> {
                            sounds!!.add(PlaybackEntry(R.raw.fuego,0.3f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.lago),
                                    R.drawable.lake,
                                    R.raw.lake,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    0, 700
                                )
                            )
                        }
                        15 -> {
                            sounds!!.add(PlaybackEntry(R.raw.cascada,0.1f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.umbrella),
                                    R.drawable.umbrella,
                                    R.raw.umbrella,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    15, 700
                                )
                            )
                        }
                        // This is the last case. A new scene needs a new branch number here, and
                        // the range above must be widened to match.
                        16 -> {
                            sounds!!.add(PlaybackEntry(R.raw.night,0.4f))
                            sounds!!.add(PlaybackEntry(R.raw.owl,0.6f))
                            SoundAdapter.setSelectedItem(
                                SoundItem(
                                    fragInstance.getString(R.string.granizo),
                                    R.drawable.granizo,
                                    R.raw.granizo,
                                    0.0,
                                    0.0,
                                    "rain",
                                    "",
                                    false,
                                    0.7f, 30f,
                                    0, 700
                                )
                            )
                        }
                    }
                } while (fragInstance.lastRandomId == SoundAdapter.getSelectedItem()!!.id)
            }
            // This stores the id that was finally chosen, in both branches. The next press then
            // re-rolls while the selected id equals it, so the same scene never comes up twice in a row.
            fragInstance.lastRandomId = SoundAdapter.getSelectedItem()!!.id
            // Navigation goes through the activity's nav host. It runs after the selection and
            // lastRandomId are stored, so both are already set when the destination opens.
            Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.reproducer)
        }
    }

    /**
     * Created in onViewCreated and released in onDestroyView, so each view gets its own pool.
     */
    private var soundPool: SoundPool? = null

    /**
     * Rebuilt on every loadApps call. It stays null if the fragment had no context at that moment.
     */
    private var appsAdapter: MenuAdapter? = null
    private var categoriesAdapter: CategoryAdapter? = null
    /**
     * Id of the last scene this instance chose. It starts at 0 for every new fragment, so the
     * no-repeat rule does not carry over between instances.
     */
    private var lastRandomId: Int = 0

    /**
     * The tutorial preference acts as a counter. A stored -1 is saved as 0 with the panel hidden.
     * A stored 0 increments to 1, which shows the panel and saves 50. A stored 50 then gives 51,
     * 52 and so on, with the panel hidden, so the panel appears on at most one view creation.
     */
    private fun setupTutorial() {
        var tutorialCount = (activity as MainActivity).getFloatPref("tutorial")
        if (tutorialCount == -1f) {
            (activity as MainActivity).saveFloatPref("tutorial", 0f)
            val rl = requireView().findViewById<RelativeLayout>(R.id.rlhelp)
            rl.visibility = View.GONE
        } else {
            // The pre-increment also changes tutorialCount, so both hold the stored value plus
            // one. A stored 0 gives 1, and a stored 50 gives 51.
            val inc = ++tutorialCount
            if (inc == 1f) {
                (activity as MainActivity).saveFloatPref("tutorial", 50f)
                (activity as MainActivity).addAnimToBtn(
                    requireView().findViewById<ImageView>(
                        R.id.btnStart
                    )
                )
                // Tapping the animated start button dismisses the panel that is made visible just
                // below.
                requireView().findViewById<ImageView>(R.id.btnStart).setOnClickListener { view ->
                    hideTutorial(this, view)
                }
                val rl = requireView().findViewById<RelativeLayout>(R.id.rlhelp)
                rl.visibility = View.VISIBLE
            } else {
                val rl = requireView().findViewById<RelativeLayout>(R.id.rlhelp)
                rl.visibility = View.GONE
                (activity as MainActivity).saveFloatPref("tutorial", inc)
            }
        }
    }

    private fun loadApps(json: String) {
        // The fixed-size three-column grid is set on every call, including the second call, when a
        // remote list replaces the local one.
        requireView().findViewById<RecyclerView>(R.id.menuapps).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.menuapps).layoutManager = GridLayoutManager(this.context, 3)
        val menuAppsList = ArrayList<MenuItem2>()
        val myJsonArray = JSONArray(json)
        for (i in 0 until myJsonArray.length()) {
            val menuItem = MenuItem2()
            // getString throws when title, image, BitlyLink or appId is missing, which aborts the
            // whole load. applyRemoteApps catches that exception; initApps does not.
            val title = myJsonArray.getJSONObject(i).getString("title")
            val image = myJsonArray.getJSONObject(i).getString("image")
            val bitLink = myJsonArray.getJSONObject(i).getString("BitlyLink")
            val appId = myJsonArray.getJSONObject(i).getString("appId")
            var imgLink = ""
            // imglink is optional. A missing key leaves it as an empty string.
            try {
                imgLink = myJsonArray.getJSONObject(i).getString("imglink")
            } catch (e: Exception) {
            }
            menuItem.title = title
            menuItem.image = image
            menuItem.bitlyLink = bitLink
            menuItem.appId = appId
            menuItem.imgLink = imgLink
            // Entries carrying this app's own package id are skipped. For example, an array of
            // three entries where one is this app shows two tiles.
            if (appId != "raldadex.sleep.rainrelax") {
                menuAppsList.add(menuItem)
            }
        }
        // A new adapter replaces any earlier one instead of updating it in place.
        appsAdapter = this.context?.let { MenuAdapter(it, this.activity as MainActivity, menuAppsList) }
        val recyclerViewApps = requireView().findViewById<RecyclerView>(R.id.menuapps)
        recyclerViewApps.adapter = appsAdapter
        appsAdapter?.notifyDataSetChanged()
    }

    private fun initApps() {
        if (MainActivity.sessionTag == "") {
            // The fetch runs on a plain thread while the code below continues. The screen first
            // shows the local list, and applyRemoteApps refills it later.
            Thread { fetchRemoteApps(this) }.start()
        }
        // An empty tag (fetch pending) and "error" both fall back to the local list. Any other
        // value is a response that loadApps already parsed once, and it is reused without a new
        // request.
        val json = if (MainActivity.sessionTag == "" || MainActivity.sessionTag == "error") {
            (activity as MainActivity).getLocalizedAppList()
        } else {
            MainActivity.sessionTag
        }
        // The !! throws if the local list comes back null.
        loadApps(json!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    /**
     * The pool is recreated together with the view when the fragment returns.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        soundPool?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Allows up to 6 simultaneous streams on the music audio stream.
        soundPool = SoundPool(
            6,
            AudioManager.STREAM_MUSIC, 0
        )
        // Loading happens in the background, at priority 1.
        soundPool!!.load(
            requireContext(),
            R.raw.rainwindow, 1
        )

        // setupTutorial looks up views, so it has to run after inflation, as it does from this
        // point on.
        setupTutorial()

        requireView().findViewById<RecyclerView>(R.id.categories).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.categories).layoutManager = GridLayoutManager(this.context, 1)
        // Resets the shared list for this view, dropping any entries left by an earlier view.
        sounds = ArrayList()

        (activity as MainActivity).addAnimToBtn(requireView().findViewById<ImageView>(R.id.sorpbutton))
        requireView().findViewById<ImageView>(R.id.sorpbutton).setOnClickListener { view ->
            playRandomSound(this, view)
        }

        // cachedItems lives on MainActivity and is rebuilt on every view creation, so after this
        // method it holds exactly one category.
        MainActivity.cachedItems = ArrayList()
        // The twelve scenes in display order. Every scene the random picker can select is one of
        // these, built with the same arguments.
        val lcategory = arrayListOf<SoundItem>()
        lcategory.add(
            SoundItem(
                getString(R.string.lluviam),
                R.drawable.rainimg,
                R.raw.rain,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.ventanam),
                R.drawable.rainwindow,
                R.raw.rainwindow,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.bosquem),
                R.drawable.bosquerain,
                R.raw.rainforest,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                -15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.hojasm),
                R.drawable.luviahojas,
                R.raw.leafrain,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.cabanam),
                R.drawable.cabinrain,
                R.raw.cabin,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                -15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.tormentam),
                R.drawable.storm,
                R.raw.thunder,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.coche),
                R.drawable.carrain,
                R.raw.insidecar,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.ciudad),
                R.drawable.street,
                R.raw.streetrain,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.tienda),
                R.drawable.camping,
                R.raw.tent,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                -15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.lago),
                R.drawable.lake,
                R.raw.lake,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                0, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.umbrella),
                R.drawable.umbrella,
                R.raw.umbrella,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                15, 700
            )
        )
        lcategory.add(
            SoundItem(
                getString(R.string.granizo),
                R.drawable.granizo,
                R.raw.granizo,
                0.0,
                0.0,
                "rain",
                "",
                false,
                0.7f, 30f,
                0, 700
            )
        )

        // All twelve scenes go into a single category with an empty title.
        MainActivity.cachedItems!!.add(SoundCategory("", lcategory))

        // The adapter gets the shared cachedItems list itself, not a copy taken here.
        categoriesAdapter = context?.let { CategoryAdapter(it, (activity as MainActivity), MainActivity.cachedItems!!) }
        requireView().findViewById<RecyclerView>(R.id.categories).adapter = categoriesAdapter
        categoriesAdapter?.notifyDataSetChanged()
        // The affirmation text and its category label both come from MainActivity helpers.
        requireView().findViewById<TextView>(R.id.txtAffirmation).text = (activity as MainActivity).pickDailyAffirmation()
        requireView().findViewById<TextView>(R.id.txtAffirmationCategory).text = (activity as MainActivity).getDailyAffirmationText()
        // initApps runs last, because its loadApps call finds the apps grid in the view that now
        // exists.
        initApps()
    }

    override fun onResume() {
        super.onResume()

        // Every return to the menu scrolls back to the top.
        val sv = requireView().findViewById<ScrollView>(R.id.scrollView)
        sv.scrollTo(0, 0)

        // Records in shared state that the menu was the last screen shown.
        MainActivity.lastAction = "menu"
    }

    override fun onPause() {
        super.onPause()
    }
}
