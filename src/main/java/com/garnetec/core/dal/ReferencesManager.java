/*
 * Looks up references between collections in the stored DataSettings records: which collections of
 * an item's type list a given reference, and which collection a named reference in one collection
 * points to. Both searches match the refs field against the reference name wrapped in double
 * quotes.
 */
package com.garnetec.core.dal;

import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.queries.WhereQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Transformer;

public class ReferencesManager {

    private static final String TAG = ReferencesManager.class.getSimpleName();

    /**
     * Maps clazz to its CollectionType and selects settings of that type whose refs contain the
     * quoted id, so refId author is searched as "author". Returns the matching collection names,
     * or null when no record matches.
     */
    @Nullable
    public static List<String> getCollectionIdsWithRef(@Nonnull String refId, @Nonnull Class<? extends DataBaseItem> clazz) {
        List<String> result = null;

        CollectionType type = CollectionType.getCollectionType(clazz);
        List<DataSettings> dataSettingsList = DataSettingsManager.getDataSettings(new WhereQuery()
                .equals(DataSettings.TYPE_FIELD, type.toString())
                .contains(DataSettings.REFS_FIELD, new String[]{"\"" + refId + "\""}));
        if (dataSettingsList != null && dataSettingsList.size() > 0) {
            if (dataSettingsList.size() > 0 ) {
                result = (List<String>) CollectionUtils.collect(dataSettingsList, new Transformer<DataSettings, String>() {
                    @Override
                    public String transform(DataSettings input) {
                        return input.getCollectionName();
                    }
                });
            }
        }

        return result;
    }

    //returns referenced collection name by "refName" for collection with name "collectionName"
    public static String getReferencedCollectionName(String collectionName, String refName) {
        // Uses the first matching record only; its refs must be a JSON object of names to
        // collection names, so with {"author":"people"} the refName author gives people. Returns
        // null when no record matches or the name is absent.
        List<DataSettings> dataSettingsList = DataSettingsManager.getDataSettings(new WhereQuery()
                .equals(DataSettings.COLLECTION_NAME_FIELD, collectionName)
                .contains(DataSettings.REFS_FIELD, new String[]{"\"" + refName + "\""}));
        if (dataSettingsList == null || dataSettingsList.isEmpty()) return null;
        DataSettings settings = dataSettingsList.get(0);
        Map<String, String> refs = refsStringToMap(settings.getRefs());
        return refs.get(refName);
    }

    /**
     * Gson decodes the refs JSON into a map of string names to string collection names.
     */
    private static Map<String, String> refsStringToMap(String refs) {
        return new Gson().fromJson(refs, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
