/*
 * Builds a month-tabbed container: from its JSON params it reads a schema id, a list of month
 * numbers and an optional title, and for each month creates a tab titled with that month's
 * localized name that holds a GembaFeedActor set up for that schema, month and year. initParams
 * must run first, since it fills the months and the child list that onNavigatedTo and
 * clearChildActorViews walk. On navigation it hands its navigation controller to each child that
 * was built and, if a tab-selection closure is registered, selects the tab of the current month.
 * tryUpdate and the two closures connect it to whatever view shows the tabs.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class GembaTabsNavigationActor extends BaseNavigationActor
{
    private final static String TAG = GembaTabsNavigationActor.class.getSimpleName();

    /**
     * Keys read from the params JSON; the months value must be a JSON array of month numbers with
     * 1 meaning January, e.g. [10, 11, 12, 1].
     */
    private final static String JSON_MONTH_KEY = "months";
    private final static String JSON_SCHEMA_ID_KEY = "schemaId";
    private final static String JSON_ACTOR_TITLE_KEY = "title";
    private ExecuteOnViewClosure refreshViewClosure;
    private List<Integer> months;
    private String schemaId;
    private Integer selectedMonthIndex = null;
    /**
     * Holds one TabInfoTuple per month, in the same order as months, so a tab index is also an
     * index into months.
     */
    protected List<TabsNavigationActorObjects.ActorInfoTuple> childActors = new LinkedList<>();
    /**
     * Receives the index of the tab to select in onNavigatedTo; while null, no tab is selected
     * automatically.
     */
    private ExecuteWithParamOnViewClosure<Integer> selectedTabClosure;
    private String title;

    /**
     * Returns true only when a schema id is present and months parse to a non-empty list without
     * error; the title is optional and never affects the result, and the base initParams return
     * value is not part of it. Child actors are created whenever months parse to a non-empty list,
     * even if the schema id is missing and false is returned.
     */
    @Override
    protected boolean initParams()
    {
        super.initParams();
        boolean result;
        result = false;

        if (jsonDictionary.containsKey(JSON_SCHEMA_ID_KEY))
        {
            try
            {
                setSchemaId(jsonDictionary.get(JSON_SCHEMA_ID_KEY));
                result = true;
            }
            catch (Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_MONTH_KEY))
        {
            try
            {
                Gson gson = new Gson();
                // Gson reads the value as a JSON array of integers; a malformed value throws and
                // is caught below, giving false.
                List<Integer> months = gson.fromJson(jsonDictionary.get(JSON_MONTH_KEY), new TypeToken<List<Integer>>() {}.getType());
                setMonths(months);
                if (getMonths() == null || getMonths().size() == 0)
                    result = false;
                else
                {
                    createChildActors();
                }
            }
            catch (Exception ex)
            {
                GarnetecLogger.logError(TAG, ex);
                result = false;
            }
        }
        else
            result = false;
        if (jsonDictionary.containsKey(JSON_ACTOR_TITLE_KEY))
            setTitle(jsonDictionary.get(JSON_ACTOR_TITLE_KEY));
        return result;
    }


    @Override
    public void onNavigatedTo()
    {
        // Only children whose feed actor was built get the controller; tuples left without an
        // ActorViewTuple are skipped.
        for (int i = 0; i < childActors.size(); i++)
        {
            // The cast holds because createChildActors adds only TabInfoTuple entries.
            if (((TabsNavigationActorObjects.TabInfoTuple) childActors.get(i)).getActorViewTuple() == null)
                continue;
            BaseNavigationActor childActor = ((TabsNavigationActorObjects.TabInfoTuple) childActors.get(i)).getActorViewTuple().getActor();
            childActor.setNavigationController(getNavigationController());
        }
        if (selectedTabClosure != null)
        {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(new Date());
            // Calendar.MONTH is zero-based, so adding one matches the numbers in months; in March,
            // 3 is searched for.
            final int currentMonth = calendar.get(Calendar.MONTH) + 1;
            // Example: with months [11, 12, 1, 2], January gives index 2, while in March nothing
            // matches, indexOf returns -1 and no tab is selected.
            int selectedIndex = IterableUtils.indexOf(getMonths(), new Predicate<Integer>()
            {
                @Override
                public boolean evaluate(Integer object)
                {
                    return object.equals(currentMonth);
                }
            });
            if (selectedIndex >= 0)
                selectedTabClosure.execute(selectedIndex);
        }
    }

    private void createChildActors()
    {
        // today fixes the year rule below; each loop pass builds its own calendar only to format
        // the month name.
        Calendar today = Calendar.getInstance(TimeZone.getDefault());
        for (int month : getMonths())
        {
            Calendar calendar = Calendar.getInstance();
            // The day is set to 1 so a lenient calendar cannot roll over; on the 31st, setting
            // February alone would land in March.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);
            // LLLL formats the stand-alone full month name in the default locale, which becomes
            // the tab title.
            SimpleDateFormat monthFormatter = new SimpleDateFormat("LLLL");
            String monthTitle = monthFormatter.format(calendar.getTime());
            TabsNavigationActorObjects.TabInfoTuple tuple = new TabsNavigationActorObjects.TabInfoTuple(null, monthTitle, null, null, null);
            try
            {
                // Example: with today in June, month 9 gets last year and month 6 this year.
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("schemaId", getSchemaId());
                configurationParamsJson.addProperty("month", month);
                // A month up to the current one is requested for the current year and a later month
                // for the previous year, so the tabs cover the twelve months up to now.
                configurationParamsJson.addProperty("year", today.get(Calendar.YEAR) - (month > today.get(Calendar.MONTH) + 1 ? 1 : 0));

                final BaseNavigationActor gembaFeedActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration()
                {{
                        setName(GembaFeedActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                }});

                gembaFeedActor.setParent(this);
                // onNavigatingTo runs here, at creation, while the navigation controller is only
                // handed over later in onNavigatedTo.
                gembaFeedActor.onNavigatingTo();
                tuple.setActorViewTuple(new NavigationActorUtils.ActorViewTuple(gembaFeedActor, null));
            }
            catch (Exception ex)
            {
                // A failed build is logged and the tab is still added below without an actor,
                // keeping tab indices aligned with months.
                GarnetecLogger.logError(TAG, ex);
            }

            childActors.add(tuple);
        }
    }

    /**
     * Always reports true; a refresh happens only when the configuration changed.
     */
    @Override
    public boolean tryUpdate(boolean configurationChanged)
    {

        if(configurationChanged) {
            // refreshViewClosure must be set before any call with configurationChanged true.
            refreshViewClosure.execute();
        }
        return true;
    }

    /**
     * Drops each child's view reference while keeping its actor, so the actors and their state
     * outlive the views.
     */
    public void clearChildActorViews()
    {
        for (int i = 0; i < childActors.size(); i++)
        {
            TabsNavigationActorObjects.TabInfoTuple tuple = (TabsNavigationActorObjects.TabInfoTuple) childActors.get(i);

            if (tuple.getActorViewTuple() != null && tuple.getActorViewTuple().getActorView() != null)
            {
                tuple.getActorViewTuple().setActorView(null);
            }
        }
    }

    public void setSchemaId(String schemaId)
    {
        this.schemaId = schemaId;
    }

    public String getSchemaId()
    {
        return schemaId;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return title;
    }

    public List<Integer> getMonths()
    {
        return months;
    }

    public void setMonths(List<Integer> months)
    {
        this.months = months;
    }

    public void setSelectedMonthIndex(int selectedMonthIndex)
    {
        this.selectedMonthIndex = selectedMonthIndex;
    }

    /**
     * selectedMonthIndex starts as null, so unboxing it here throws NullPointerException until
     * setSelectedMonthIndex has been called.
     */
    public int getSelectedMonthIndex()
    {
        return selectedMonthIndex;
    }

    /**
     * Returns the live list rather than a copy; changes made by callers are seen by onNavigatedTo
     * and clearChildActorViews.
     */
    @Nonnull
    public List<TabsNavigationActorObjects.ActorInfoTuple> getChildActors()
    {
        return childActors;
    }

    public void setRefreshViewClosure(ExecuteOnViewClosure refreshViewClosure)
    {
        this.refreshViewClosure = refreshViewClosure;
    }

    public void setSelectedTabClosure(ExecuteWithParamOnViewClosure<Integer> selectedTabClosure)
    {
        this.selectedTabClosure = selectedTabClosure;
    }

    public ExecuteWithParamOnViewClosure<Integer> getSelectedTabClosure()
    {
        return selectedTabClosure;
    }
}
