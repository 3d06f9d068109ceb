/*
 * Loads every layout, data-binding layout, menu, drawable and mipmap that has a file under
 * src/main/res, inside one AppCompatActivity that uses the app's base theme. Each test sends every
 * resource through check, which records a failure in the shared failed list instead of throwing,
 * so one run reports every broken resource at once. The test then asserts that the list is empty,
 * with all the messages joined as its failure text. own selects IDs by matching R fields to files
 * on disk, which leaves library resources out.
 */
package com.garnetec.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.garnetec.core.configuration.AppConfigurationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/** Every layout, binding layout, menu and drawable of src/main/res loads in an activity under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesInflationTest {
    private final List<String> failed = new ArrayList<>();
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private FrameLayout parent;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup() runs onCreate, so that theme attributes resolve
        // when views are inflated.
        controller.get().setTheme(R.style.GarnetecBaseTheme);
        activity = controller.setup().get();
        // as MainActivity does before any actor screen: views such as CommentsRecyclerView read it
        AppConfigurationManager.setupConfiguration(activity.getApplicationContext());
        inflater = LayoutInflater.from(activity);
        parent = new FrameLayout(activity);
        // The FrameLayout is the parent for every inflate call, and it stays empty because no
        // result is ever attached.
        activity.setContentView(parent);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppConfigurationManager.onDestroy();
    }

    @Test
    public void everyLayoutInflates() {
        // Passing parent with attachToRoot false lets each root's layout_ attributes resolve
        // against a FrameLayout, and nothing piles up in parent.
        own(R.layout.class, "layout").forEach((name, id) -> check(name, () -> inflater.inflate(id, parent, false)));
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void everyMappedLayoutGetsItsBinding() throws Exception {
        // The keys of this private lookup table are the layout IDs that data binding maps, and it
        // is read through reflection because it is not public.
        Field field = DataBinderMapperImpl.class.getDeclaredField("INTERNAL_LAYOUT_ID_LOOKUP");
        field.setAccessible(true);
        SparseIntArray mapped = (SparseIntArray) field.get(null);
        for (int i = 0; i < mapped.size(); i++) {
            int id = mapped.keyAt(i);
            String name = activity.getResources().getResourceEntryName(id);
            StringBuilder type = new StringBuilder("com.garnetec.core.databinding.");
            // Turns the entry name into the binding class name: for example "item_tag_row" gives
            // "ItemTagRow", then com.garnetec.core.databinding.ItemTagRowBinding.
            for (String part : name.split("_")) {
                type.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            // A missing class or a binding of another type throws inside check, so it is reported
            // like any inflation failure.
            check(name, () -> Class.forName(type + "Binding").cast(DataBindingUtil.inflate(inflater, id, parent, false)));
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void everyMenuAndDrawableLoads() {
        own(R.menu.class, "menu").forEach((name, id) -> check("menu " + name, () -> {
            // A PopupMenu supplies a real Menu to inflate into, and the lambda returns id because
            // inflate returns nothing and check would count null as a failure.
            activity.getMenuInflater().inflate(id, new PopupMenu(activity, parent).getMenu());
            return id;
        }));
        Map<String, Integer> drawables = own(R.drawable.class, "drawable");
        // putAll overwrites same-named drawable entries with the mipmap IDs, so a name present in
        // both is checked once.
        drawables.putAll(own(R.mipmap.class, "mipmap"));
        drawables.forEach((name, id) -> check("drawable " + name, () -> ContextCompat.getDrawable(activity, id)));
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    /** Runs load, noting name and the chain of causes when it throws or gives null. */
    private void check(String name, Callable<?> load) {
        try {
            if (load.call() == null) {
                failed.add(name + ": null");
            }
        } catch (Exception e) {
            StringBuilder causes = new StringBuilder(name).append(": ").append(e);
            // Appends each nested cause, for example "layout x: InflateException <-
            // ClassNotFoundException", so the root error shows in the report.
            for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
                causes.append(" <- ").append(c);
            }
            failed.add(causes.toString());
        }
    }

    /** The fields of an R class that have a file in src/main/res/<type>* (the app's own, not a library's). */
    private static Map<String, Integer> own(Class<?> rClass, String type) {
        Map<String, Integer> ids = new TreeMap<>();
        // Matches both "drawable" and qualified folders such as "drawable-hdpi". The path is
        // relative, so the tests must run with the module directory as the working directory.
        File[] dirs = new File("src/main/res").listFiles((dir, n) -> n.equals(type) || n.startsWith(type + "-"));
        for (Field field : rClass.getFields()) {
            for (File dir : dirs) {
                // Only .xml and .png files count, so a resource stored in any other format is not
                // checked.
                if (new File(dir, field.getName() + ".xml").exists() || new File(dir, field.getName() + ".png").exists()) {
                    try {
                        // A name found in several qualifier folders is put again with the same ID.
                        // The TreeMap keeps one entry per name and sorts the failure report by
                        // name.
                        ids.put(field.getName(), field.getInt(null));
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // Without this guard, a path that matches nothing would let the tests pass having checked
        // nothing.
        assertFalse("no " + type + " in src/main/res", ids.isEmpty());
        return ids;
    }
}
