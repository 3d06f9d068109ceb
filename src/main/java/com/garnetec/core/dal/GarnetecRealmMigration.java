/*
 * Upgrades a local Realm database schema one step at a time, from the version it was stored at to
 * the current layout. The single migrate method reads the live schema through a DynamicRealm and
 * runs a chain of version-numbered steps. Each step whose number matches a running counter edits
 * tables and increments the counter, so control falls through every later step in order. Most
 * steps check contains, hasField or hasIndex before changing anything, so a table already in the
 * target shape is left alone. Some steps also copy or rewrite row data. Several call
 * CollectionManager, UserProfileManager or OnboardingTaskListActor alongside the schema change.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.eventmemberships.dto.ParticipantsCacheInfo;
import com.garnetec.core.mvna.navigationactors.OnboardingTaskListActor;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmFieldType;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * Realm calls migrate when the stored schema version is lower than the configured one. The schema
 * left after the last step must match the model classes, or the Realm cannot be opened.
 */
public class GarnetecRealmMigration implements RealmMigration
{
	/**
	 * Tracks progress with a local counter and never reads newVersion. Each block is a plain if,
	 * not an else-if, so once a block increments the counter, the next block's test is true as
	 * well. A database stored at version 5 therefore runs blocks 5, 6, 7 and so on, through to the
	 * last block. An exception thrown by any step propagates out of the migration.
	 */
	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion)
	{
		// Every table edit below goes through this one schema object. get returns null for a class
		// that is not in the stored schema, so many steps test for null or call contains first.
		final RealmSchema schema = realm.getSchema();

		// The counter starts at the stored version, and each finished step adds one. Example: with
		// oldVersion 11, blocks 0 to 10 are skipped, block 11 runs and sets the counter to 12, and
		// then block 12 runs, and so on.
		long version = oldVersion;

		// DataSettings is fetched without a contains check, so this step requires that table to
		// exist.
		if (version == 0)
		{
			final RealmObjectSchema dateSettingsTable = schema.get("DataSettings");
			if (!dateSettingsTable.hasField("refs"))
			{
				// The column is created as required and then switched to nullable, so the final
				// refs column accepts null.
				dateSettingsTable.addField("refs", String.class, FieldAttribute.REQUIRED);
				dateSettingsTable.setNullable("refs", true);
			}

			version++;
		}

		// Renaming keeps the stored values. Each rename runs only while the old name is still
		// present, so a table that already uses subtitle or imageUrl is left untouched.
		if (version == 1)
		{
			final RealmObjectSchema videoCatalogTable = schema.get("VideoCatalogItem");

			if(videoCatalogTable.hasField("description"))
			{
				videoCatalogTable.renameField("description", "subtitle");
			}

			if(videoCatalogTable.hasField("thumbnailUrl"))
			{
				videoCatalogTable.renameField("thumbnailUrl", "imageUrl");
			}

			version++;
		}

		// Creates the news table only when it is absent. compoundKey is the primary key, and every
		// String column, plus the boxed Integer orderIndex, accepts null.
		if (version == 2)
		{
			if (!schema.contains("NewsCatalogItem"))
			{
				final RealmObjectSchema newsCatalogTable = schema.create("NewsCatalogItem");

				newsCatalogTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("title", String.class)
						.addField("subtitle", String.class)
						.addField("description", String.class)
						.addField("imageUrl", String.class)
						.addField("publishedAt", String.class)
						.addField("orderIndex", Integer.class);
			}

			version++;
		}

		// The photo table uses the same compoundKey scheme as news and adds parentId and url. Step
		// 8 later renames url to imageFileId.
		if(version == 3)
		{
			if(!schema.contains("PhotoCatalogItem")) {
				final RealmObjectSchema photoCatalogTable = schema.create("PhotoCatalogItem");

				photoCatalogTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("parentId", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("title", String.class)
						.addField("subtitle", String.class)
						.addField("url", String.class)
						.addField("publishedAt", String.class)
						.addField("orderIndex", Integer.class);
			}

			version++;
		}

		// Adds the event, tag, area and message tables, each only when absent, and repeats the
		// video renames from step 1. Those renames are guarded by hasField, so they change nothing
		// when step 1 has already run.
		if (version == 4)
		{
			if (!schema.contains("EventCatalogItem"))
			{
				final RealmObjectSchema eventCatalogTable = schema.create("EventCatalogItem");

				eventCatalogTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("title", String.class)
						.addField("beginAt", String.class)
						.addField("endAt", String.class)
						.addField("description", String.class)
						.addField("areaId", String.class)
						.addField("participantsIds", String.class)
						.addField("tagsIds", String.class)
						.addField("parentId", String.class)
						.addField("orderIndex", Integer.class);

			}

			if(!schema.contains("TagItem"))
			{
				final RealmObjectSchema tagTable = schema.create("TagItem");

				tagTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("title", String.class)
						.addField("color", String.class)
						.addField("orderIndex", Integer.class);
			}

			if(!schema.contains("AreaCatalogItem"))
			{
				final RealmObjectSchema areaTable = schema.create("AreaCatalogItem");

				areaTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("title", String.class)
						.addField("description", String.class)
						.addField("parentId", String.class)
						.addField("address", String.class)
						.addField("coordinates", String.class)
						.addField("orderIndex", Integer.class);
			}

			final RealmObjectSchema videoCatalogTable = schema.get("VideoCatalogItem");

			if(videoCatalogTable.hasField("description"))
			{
				videoCatalogTable.renameField("description", "subtitle");
			}

			if(videoCatalogTable.hasField("thumbnailUrl"))
			{
				videoCatalogTable.renameField("thumbnailUrl", "imageUrl");
			}

			// userId and type use primitive int, so those two columns are required and cannot hold
			// null, unlike the boxed columns around them. Step 23 drops this whole table and
			// rebuilds it with id as the key.
			if(!schema.contains("MessageItem"))
			{
				final RealmObjectSchema messageTable = schema.create("MessageItem");
				messageTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("message", String.class)
						.addField("roomId", String.class)
						.addField("localId", String.class)
						.addField("userId", int.class)
						.addField("type", int.class);
			}

			version++;
		}

		// The favorites table is keyed by compoundKey. objectId is a plain nullable String column
		// with no index.
		if(version == 5)
		{
			if(!schema.contains("FavoriteItem")) {

				final RealmObjectSchema favoriteTable = schema.create("FavoriteItem");

				favoriteTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("objectId", String.class);

			}
			version++;
		}

		// Each new profile column uses the same required-then-nullable pair as DataSettings.refs
		// in step 0. Every column added here ends up nullable, including the Integer orderIndex.
		if (version == 6)
		{
			final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
			if (!userProfileTable.hasField("photoFileId"))
			{
				userProfileTable.addField("photoFileId", String.class, FieldAttribute.REQUIRED);
				userProfileTable.setNullable("photoFileId", true);
			}
			if (!userProfileTable.hasField("company"))
			{
				userProfileTable.addField("company", String.class, FieldAttribute.REQUIRED);
				userProfileTable.setNullable("company", true);
			}
			if (!userProfileTable.hasField("tagsIds"))
			{
				userProfileTable.addField("tagsIds", String.class, FieldAttribute.REQUIRED);
				userProfileTable.setNullable("tagsIds", true);
			}
			if (!userProfileTable.hasField("orderIndex"))
			{
				userProfileTable.addField("orderIndex", Integer.class, FieldAttribute.REQUIRED);
				userProfileTable.setNullable("orderIndex", true);
			}

			version++;
		}

		// biography is added as a plain nullable String. Step 8 removes it and step 9 adds it
		// back.
		if (version == 7)
		{
			final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
			if (!userProfileTable.hasField("biography"))
			{
				userProfileTable.addField("biography", String.class);
			}

			version++;
		}

		// Renames the video, news and photo image columns to imageFileId, so their stored values
		// carry over. It also swaps the profile biography column for description.
		if (version == 8)
		{
			final RealmObjectSchema videoCatalogTable = schema.get("VideoCatalogItem");
			if (videoCatalogTable.hasField("imageUrl"))
			{
				videoCatalogTable.renameField("imageUrl", "imageFileId");
			}
			// Runs only for an orderIndex column that cannot hold null. The value is copied into a
			// new boxed Integer column, the old column is dropped, and the new one takes the old
			// name. The copy must finish before removeField runs, or every orderIndex value is
			// lost. Example: a row with orderIndex 7 gets orderIndex_tmp 7, and after the rename
			// it has a nullable orderIndex of 7.
			if (videoCatalogTable.hasField("orderIndex")&&!videoCatalogTable.isNullable("orderIndex"))
			{
				videoCatalogTable.addField("orderIndex_tmp", Integer.class);
				videoCatalogTable.transform(new RealmObjectSchema.Function() {
					@Override
					public void apply(DynamicRealmObject obj) {
						// The old column is non-nullable, so getInt always has a value to read
						// here and no null check is needed.
						obj.setInt("orderIndex_tmp", obj.getInt("orderIndex"));
					}
				});
				videoCatalogTable.removeField("orderIndex");
				videoCatalogTable.renameField("orderIndex_tmp", "orderIndex");
			}

			// Unlike the photo table below, the news table is used without a null check, so it
			// must exist at this point.
			final RealmObjectSchema newsCatalogTable = schema.get("NewsCatalogItem");
			if (newsCatalogTable.hasField("imageUrl"))
			{
				newsCatalogTable.renameField("imageUrl", "imageFileId");
			}

			final RealmObjectSchema photoCatalogTable = schema.get("PhotoCatalogItem");
			// The null check skips this rename when the photo table is missing from the stored
			// schema.
			if (photoCatalogTable!=null&&photoCatalogTable.hasField("url"))
			{
				photoCatalogTable.renameField("url", "imageFileId");
			}

			final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
			if (!userProfileTable.hasField("description"))
			{
				userProfileTable.addField("description", String.class);
			}
			// biography values are not copied into description, so removing the column discards
			// them.
			if (userProfileTable.hasField("biography"))
			{
				userProfileTable.removeField("biography");
			}


			version++;
		}

		// Reverses the profile change from step 8: biography is added empty and description is
		// dropped. Text stored in either column is not carried across to the other.
		if (version == 9)
		{
			final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
			if (!userProfileTable.hasField("biography"))
			{
				userProfileTable.addField("biography", String.class);
			}

			if (userProfileTable.hasField("description"))
			{
				userProfileTable.removeField("description");
			}

			version++;
		}


		// The activity table is keyed by userId and stores lastActivity as a Date. Because step 13
		// converts the column only when it is String-typed, a table created here is not touched by
		// that step.
		if (version == 10)
		{
			if (!schema.contains("UserActivityItem"))
			{
				final RealmObjectSchema userActivityTable = schema.create("UserActivityItem");

				userActivityTable.addField("userId", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("updatedAt", String.class)
						.addField("lastActivity", Date.class);
			}

			version++;
		}

		// Adds stringRefs and drops refs without copying anything, so refs values are discarded.
		// Step 12 renames stringRefs back to refs.
		if (version == 11)
		{
			final RealmObjectSchema dateSettingsTable = schema.get("DataSettings");

			if (!dateSettingsTable.hasField("stringRefs"))
			{
				dateSettingsTable.addField("stringRefs", String.class, FieldAttribute.REQUIRED);
				dateSettingsTable.setNullable("stringRefs", true);
			}

			if (dateSettingsTable.hasField("refs"))
			{
				dateSettingsTable.removeField("refs");
			}

			version++;
		}

		// Restores the refs name, adds indexes on DataSettings and EventCatalogItem, cleans
		// parentId values, and adds lower-cased copies of text columns on several tables. Each
		// table is null-checked, so any table missing from the stored schema is skipped.
		if (version == 12)
		{
			final RealmObjectSchema dateSettingsTable = schema.get("DataSettings");
			if (dateSettingsTable != null)
			{
				if (dateSettingsTable.hasField("stringRefs"))
				{
					dateSettingsTable.renameField("stringRefs", "refs");
				}
				// Makes sure refs accepts null, whichever path the column took to reach this
				// point.
				if (!dateSettingsTable.isNullable("refs"))
				{
					dateSettingsTable.setNullable("refs", true);
				}
				// Each addIndex call is guarded by hasIndex, so an index that already exists is
				// left in place.
				if (!dateSettingsTable.hasIndex("refs"))
				{
					dateSettingsTable.addIndex("refs");
				}

				if (!dateSettingsTable.hasIndex("type"))
				{
					dateSettingsTable.addIndex("type");
				}
			}

			final RealmObjectSchema eventCatalogTable = schema.get("EventCatalogItem");
			if (eventCatalogTable != null)
			{
				if (!eventCatalogTable.hasIndex("areaId"))
				{
					eventCatalogTable.addIndex("areaId");
				}

				if (!eventCatalogTable.hasIndex("participantsIds"))
				{
					eventCatalogTable.addIndex("participantsIds");
				}

				if (!eventCatalogTable.hasIndex("parentId"))
				{
					eventCatalogTable.addIndex("parentId");
				}

				// Rewrites parentId values that hold the literal text "null" into a real null.
				// Example: "null" becomes null, while "12" and an existing null stay as they are.
				eventCatalogTable.transform(new RealmObjectSchema.Function() {
					@Override
					public void apply(DynamicRealmObject obj) {
						final String id = obj.getString("parentId");
						if(id != null && id.equals("null"))
						{
							obj.set("parentId", null);
						}
					}
				});
				// addNormalizedField adds a lower-cased copy of each named column and fills it
				// from the existing rows. The calls for profile, news, photo and video below work
				// the same way.
				addNormalizedField(eventCatalogTable, "title");
				addNormalizedField(eventCatalogTable, "description");
			}

			final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
			if (userProfileTable != null)
			{
				addNormalizedField(userProfileTable, "firstName");
				addNormalizedField(userProfileTable, "lastName");
				addNormalizedField(userProfileTable, "position");
				addNormalizedField(userProfileTable, "company");
			}

			final RealmObjectSchema newsCatalogTable = schema.get("NewsCatalogItem");
			if (newsCatalogTable != null)
			{
				addNormalizedField(newsCatalogTable, "title");
				addNormalizedField(newsCatalogTable, "subtitle");
				addNormalizedField(newsCatalogTable, "description");
			}

			final RealmObjectSchema photoCatalogTable = schema.get("PhotoCatalogItem");
			if (photoCatalogTable != null)
			{
				addNormalizedField(photoCatalogTable, "title");
				addNormalizedField(photoCatalogTable, "subtitle");
			}

			final RealmObjectSchema videoCatalogTable = schema.get("VideoCatalogItem");
			if (videoCatalogTable != null)
			{
				addNormalizedField(videoCatalogTable, "title");
				addNormalizedField(videoCatalogTable, "subtitle");
			}

			// BaseItem gets a normalized title only if a class with that name exists in the stored
			// schema.
			final RealmObjectSchema baseItemTable = schema.get("BaseItem");
			if (baseItemTable != null)
			{
				addNormalizedField(baseItemTable, "title");
			}

			version++;
		}

		// Converts lastActivity from String to Date only when the stored column is still a String.
		// A table whose column is already a Date skips the whole conversion.
		if (version == 13)
		{
			if(schema.contains("UserActivityItem"))
			{
				final RealmObjectSchema userActivityTable = schema.get("UserActivityItem");
				if (userActivityTable.hasField("lastActivity") && userActivityTable.getFieldType("lastActivity") == RealmFieldType.STRING)
				{
					// The hasField and isNullable checks let this run even when a temporary column
					// is left over from an earlier attempt. They also make sure that column can
					// hold null for rows whose text is null.
					if(!userActivityTable.hasField("lastActivity_tmp"))
						userActivityTable.addField("lastActivity_tmp", Date.class);
					if (!userActivityTable.isNullable("lastActivity_tmp"))
						userActivityTable.setNullable("lastActivity_tmp", true);
					userActivityTable.transform(new RealmObjectSchema.Function()
					{
						@Override
						public void apply(DynamicRealmObject obj)
						{
							// Parses each row's text with DateUtils.parseDate and stores the
							// result in the temporary column; a null string stores a null date.
							// The old column is removed only after every row has been copied, and
							// then the temporary column takes its name.
							String value = obj.getString("lastActivity");
							obj.setDate("lastActivity_tmp", value != null ? DateUtils.parseDate(value) : null);
						}
					});
					userActivityTable.removeField("lastActivity");
					userActivityTable.renameField("lastActivity_tmp", "lastActivity");
				}
			}
			version++;
		}

		// Creates the general catalog table with each searchable text column next to its
		// normalized twin, named by DataBaseItemsUtils.getNormalizedFieldName. The table is new,
		// so there are no rows to fill.
		if (version == 14)
		{
			if (!schema.contains("GeneralCatalogItem"))
			{
				final RealmObjectSchema generalCatalogTable = schema.create("GeneralCatalogItem");

				generalCatalogTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("parentId", String.class)
						.addField("title", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("title"), String.class)
						.addField("subtitle", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("subtitle"), String.class)
						.addField("groupTitle", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("groupTitle"), String.class)
						.addField("imageUrl", String.class)
						.addField("orderIndex", Integer.class)
						.addField("description", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("description"), String.class)
						.addField("childrenViewType", String.class)
						.addField("tagsIds", String.class);

			}
			version++;
		}

		// Adds a list link from OnDemandInfo to OnDemandItemInfo. Only OnDemandInfo is checked for
		// existence; the link target is fetched without a check.
		if (version == 15)
		{
			if (schema.contains("OnDemandInfo"))
			{
				final RealmObjectSchema infoTable = schema.get("OnDemandInfo");
				if (!infoTable.hasField("deleteItems"))
				{
					infoTable.addRealmListField("deleteItems", schema.get("OnDemandItemInfo"));
				}
			}
			version++;
		}

		// Adds a nullable conferencesIds column to six content tables. For each table that lacks
		// the column, the matching item class is passed to
		// CollectionManager.addRemoveOnStartItemsByType before the column is added. Tables that
		// already have the column, or do not exist, are skipped without that call.
		if (version == 16)
		{
			final RealmObjectSchema eventCatalogTable = schema.get("EventCatalogItem");
			if (eventCatalogTable != null && !eventCatalogTable.hasField("conferencesIds"))
			{
				CollectionManager.addRemoveOnStartItemsByType(EventCatalogItem.class);
				eventCatalogTable.addField("conferencesIds", String.class);
				// The guard means setNullable runs only on a required column. The String column
				// added just above is created nullable.
				if (!eventCatalogTable.isNullable("conferencesIds"))
					eventCatalogTable.setNullable("conferencesIds", true);
			}

			final RealmObjectSchema newsCatalogTable = schema.get("NewsCatalogItem");
			if (newsCatalogTable != null && !newsCatalogTable.hasField("conferencesIds"))
			{
				CollectionManager.addRemoveOnStartItemsByType(NewsCatalogItem.class);
				newsCatalogTable.addField("conferencesIds", String.class);
				if (!newsCatalogTable.isNullable("conferencesIds"))
					newsCatalogTable.setNullable("conferencesIds", true);
			}

			final RealmObjectSchema videoCatalogTable = schema.get("VideoCatalogItem");
			if (videoCatalogTable != null && !videoCatalogTable.hasField("conferencesIds"))
			{
				CollectionManager.addRemoveOnStartItemsByType(VideoCatalogItem.class);
				videoCatalogTable.addField("conferencesIds", String.class);
				if (!videoCatalogTable.isNullable("conferencesIds"))
					videoCatalogTable.setNullable("conferencesIds", true);
			}

			final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
			if (userProfileTable != null && !userProfileTable.hasField("conferencesIds"))
			{
				CollectionManager.addRemoveOnStartItemsByType(UserProfileItem.class);
				// Profile rows also trigger UserProfileManager.requestClearCacheUpdateTimeOnInit.
				// The same pair of calls appears again in steps 21 and 47.
				UserProfileManager.requestClearCacheUpdateTimeOnInit();
				userProfileTable.addField("conferencesIds", String.class);
				if (!userProfileTable.isNullable("conferencesIds"))
					userProfileTable.setNullable("conferencesIds", true);
			}

			final RealmObjectSchema generalCatalogTable = schema.get("GeneralCatalogItem");
			if (generalCatalogTable != null && !generalCatalogTable.hasField("conferencesIds"))
			{
				CollectionManager.addRemoveOnStartItemsByType(GeneralCatalogItem.class);
				generalCatalogTable.addField("conferencesIds", String.class);
				if (!generalCatalogTable.isNullable("conferencesIds"))
					generalCatalogTable.setNullable("conferencesIds", true);
			}

			final RealmObjectSchema photoCatalogTable = schema.get("PhotoCatalogItem");
			if (photoCatalogTable != null && !photoCatalogTable.hasField("conferencesIds"))
			{
				CollectionManager.addRemoveOnStartItemsByType(PhotoCatalogItem.class);
				photoCatalogTable.addField("conferencesIds", String.class);
				if (!photoCatalogTable.isNullable("conferencesIds"))
					photoCatalogTable.setNullable("conferencesIds", true);
			}

			version++;
		}

		// Renames imageUrl to imageFileId only when the target name is free. A table that already
		// has imageFileId keeps both columns as they are.
		if (version == 17)
		{
			if(schema.contains("GeneralCatalogItem"))
			{
				final RealmObjectSchema generalCatalogTable = schema.get("GeneralCatalogItem");
				if (!generalCatalogTable.hasField("imageFileId") && generalCatalogTable.hasField("imageUrl"))
				{
					generalCatalogTable.renameField("imageUrl", "imageFileId");
				}
			}

			version++;
		}

		// Adds a nullable parentId to the tag table, but only when the table exists and the column
		// is missing.
		if (version == 18)
		{
			if(schema.contains("TagItem"))
			{
				final RealmObjectSchema tagTable = schema.get("TagItem");
				if (!tagTable.hasField("parentId"))
				{
					CollectionManager.addRemoveOnStartItemsByType(PhotoCatalogItem.class);
					tagTable.addField("parentId", String.class);
					if(!tagTable.isNullable("parentId"))
						tagTable.setNullable("parentId", true);
				}
			}
			version++;
		}

		// Creates the social feed post table. The chained addIndex indexes conferencesIds as soon
		// as it is created, and text gets its normalized twin.
		if(version == 19)
		{
			if (!schema.contains("SocialFeedPostItem"))
			{
				final RealmObjectSchema postTable = schema.create("SocialFeedPostItem");
				postTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("ownerId", Integer.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("text", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("text"), String.class)
						.addField("conferencesIds", String.class).addIndex("conferencesIds")
						.addField("attachments", String.class);
			}
			version++;
		}

		// Adds the conferencesIds index to any post table that lacks it. Step 21 later removes
		// conferencesIds from this table.
		if(version == 20)
		{
			if(schema.contains("SocialFeedPostItem"))
			{
				final RealmObjectSchema postTable = schema.get("SocialFeedPostItem");
				if (!postTable.hasIndex("conferencesIds")) postTable.addIndex("conferencesIds");
			}
			version++;
		}

		// Removes dependsOnUserRole from DataSettings and adds allowedGroups and forbiddenGroups.
		// Each content table then drops conferencesIds, discarding its values, and gains a
		// nullable, indexed groupIds. The CollectionManager call is made only for tables that did
		// not yet have groupIds.
		if (version == 21)
		{
			if(schema.contains("DataSettings"))
			{
				final RealmObjectSchema dataSettingsTable = schema.get("DataSettings");

				if (dataSettingsTable.hasField("dependsOnUserRole")) dataSettingsTable.removeField("dependsOnUserRole");

				if (!dataSettingsTable.hasField("allowedGroups")) dataSettingsTable.addField("allowedGroups", String.class);
				if (!dataSettingsTable.hasField("forbiddenGroups")) dataSettingsTable.addField("forbiddenGroups", String.class);
			}

			if(schema.contains("UserProfileItem"))
			{
				final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
				// conferencesIds is removed before groupIds is added, and nothing is copied
				// between them, so groupIds starts out null for existing rows.
				if (userProfileTable.hasField("conferencesIds")) userProfileTable.removeField("conferencesIds");
				if (!userProfileTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(UserProfileItem.class);
					UserProfileManager.requestClearCacheUpdateTimeOnInit();
					userProfileTable.addField("groupIds", String.class);
					if (!userProfileTable.isNullable("groupIds"))
						userProfileTable.setNullable("groupIds", true);
					if (!userProfileTable.hasIndex("groupIds"))
						userProfileTable.addIndex("groupIds");
				}
			}

			if(schema.contains("EventCatalogItem"))
			{
				final RealmObjectSchema eventTable = schema.get("EventCatalogItem");
				if (eventTable.hasField("conferencesIds")) eventTable.removeField("conferencesIds");
				if(!eventTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(EventCatalogItem.class);
					eventTable.addField("groupIds", String.class);
					if (!eventTable.isNullable("groupIds"))
						eventTable.setNullable("groupIds", true);
					if (!eventTable.hasIndex("groupIds"))
						eventTable.addIndex("groupIds");
				}
			}

			if(schema.contains("NewsCatalogItem"))
			{
				final RealmObjectSchema newsTable = schema.get("NewsCatalogItem");
				if (newsTable.hasField("conferencesIds")) newsTable.removeField("conferencesIds");
				if(!newsTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(NewsCatalogItem.class);
					newsTable.addField("groupIds", String.class);
					if (!newsTable.isNullable("groupIds"))
						newsTable.setNullable("groupIds", true);
					if (!newsTable.hasIndex("groupIds"))
						newsTable.addIndex("groupIds");
				}
			}

			if(schema.contains("PhotoCatalogItem"))
			{
				final RealmObjectSchema photoTable = schema.get("PhotoCatalogItem");
				if (photoTable.hasField("conferencesIds")) photoTable.removeField("conferencesIds");
				if(!photoTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(PhotoCatalogItem.class);
					photoTable.addField("groupIds", String.class);
					if (!photoTable.isNullable("groupIds"))
						photoTable.setNullable("groupIds", true);
					if (!photoTable.hasIndex("groupIds"))
						photoTable.addIndex("groupIds");
				}
			}

			if(schema.contains("VideoCatalogItem"))
			{
				final RealmObjectSchema videoTable = schema.get("VideoCatalogItem");
				if (videoTable.hasField("conferencesIds")) videoTable.removeField("conferencesIds");
				if(!videoTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(VideoCatalogItem.class);
					videoTable.addField("groupIds", String.class);
					if (!videoTable.isNullable("groupIds"))
						videoTable.setNullable("groupIds", true);
					if (!videoTable.hasIndex("groupIds"))
						videoTable.addIndex("groupIds");
				}
			}

			if(schema.contains("SocialFeedPostItem"))
			{
				final RealmObjectSchema postTable = schema.get("SocialFeedPostItem");
				if (postTable.hasField("conferencesIds")) postTable.removeField("conferencesIds");
				if(!postTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(SocialFeedPostItem.class);
					postTable.addField("groupIds", String.class);
					if (!postTable.isNullable("groupIds"))
						postTable.setNullable("groupIds", true);
					if (!postTable.hasIndex("groupIds"))
						postTable.addIndex("groupIds");
				}
			}

			if(schema.contains("GeneralCatalogItem"))
			{
				final RealmObjectSchema generalTable = schema.get("GeneralCatalogItem");
				if (generalTable.hasField("conferencesIds")) generalTable.removeField("conferencesIds");
				if(!generalTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(GeneralCatalogItem.class);
					generalTable.addField("groupIds", String.class);
					if (!generalTable.isNullable("groupIds"))
						generalTable.setNullable("groupIds", true);
					if (!generalTable.hasIndex("groupIds"))
						generalTable.addIndex("groupIds");
				}
			}

			// The tag table never received conferencesIds, so this block only adds groupIds.
			if(schema.contains("TagItem"))
			{
				final RealmObjectSchema tagTable = schema.get("TagItem");
				if(!tagTable.hasField("groupIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(TagItem.class);
					tagTable.addField("groupIds", String.class);
					if (!tagTable.isNullable("groupIds"))
						tagTable.setNullable("groupIds", true);
					if (!tagTable.hasIndex("groupIds"))
						tagTable.addIndex("groupIds");
				}
			}
			version++;
		}

		// tagsIds uses the required-then-nullable pattern. SelectedTagsInfo is keyed by actorHash
		// and holds a list link to TagItem rows, so TagItem must exist when this runs.
		if (version == 22)
		{
			if(schema.contains("NewsCatalogItem"))
			{
				final RealmObjectSchema newsTable = schema.get("NewsCatalogItem");
				if (!newsTable.hasField("tagsIds"))
				{
					newsTable.addField("tagsIds", String.class, FieldAttribute.REQUIRED);
					newsTable.setNullable("tagsIds", true);
				}
			}

			if(!schema.contains("SelectedTagsInfo"))
			{
				final RealmObjectSchema tagsInfoTable = schema.create("SelectedTagsInfo");
				tagsInfoTable.addField("actorHash", String.class, FieldAttribute.PRIMARY_KEY);
				tagsInfoTable.addRealmListField("tagItems", schema.get("TagItem"));
			}
			version++;
		}

		// FileAttachment is created first because the new MessageItem links to it. MessageItem
		// must exist before MessengerRoomItem links to it through lastMessage. In a different
		// order, schema.get would return null for the link target.
		if (version == 23)
		{
			if(!schema.contains("FileAttachment"))
			{
				schema.create("FileAttachment")
						.addField("fileId", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("type", String.class)
						.addField("imageRatio", Float.class)
						.addField("size", Long.class)
						.addField("name", String.class);
			}

			// The old MessageItem table is dropped together with all its rows rather than altered.
			// The block that follows therefore always creates the new layout, keyed by id.
			if(schema.contains("MessageItem"))
			{
				schema.remove("MessageItem");
				CollectionManager.addRemoveOnStartItemsByType(MessageItem.class);
			}

			if(!schema.contains("MessageItem"))
			{
				// userId is a boxed Integer marked REQUIRED, so it cannot hold null. type and the
				// Boolean isSeen stay nullable.
				schema.create("MessageItem")
						.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("type", Integer.class)
						.addField("userId", Integer.class, FieldAttribute.REQUIRED)
						.addField("roomId", String.class)
						.addField("localId", String.class)
						.addField("message", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("isSeen", Boolean.class)
						.addRealmListField("attachments", schema.get("FileAttachment"));
			}

			if(!schema.contains("MessengerRoomItem"))
			{
				schema.create("MessengerRoomItem")
						.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("title", String.class)
						.addField("type", String.class)
						.addField("groupId", String.class)
						.addField("ownerId", Integer.class)
						.addField("userId", Integer.class)
						.addField("isMember", Boolean.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("isDeleted", Boolean.class)
						.addField("notifications", Boolean.class)
						.addRealmObjectField("lastMessage", schema.get("MessageItem"));
			}
			version++;
		}

		// Both messaging classes are passed to CollectionManager unconditionally here.
		// LastMessageItem has exactly the same fields as the MessageItem created in step 23.
		if (version == 24)
		{
			CollectionManager.addRemoveOnStartItemsByType(MessageItem.class);
			CollectionManager.addRemoveOnStartItemsByType(MessengerRoomItem.class);

			if(!schema.contains("LastMessageItem"))
			{
				schema.create("LastMessageItem")
						.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("type", Integer.class)
						.addField("userId", Integer.class, FieldAttribute.REQUIRED)
						.addField("roomId", String.class)
						.addField("localId", String.class)
						.addField("message", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("isSeen", Boolean.class)
						.addRealmListField("attachments", schema.get("FileAttachment"));
			}

			if (schema.contains("MessengerRoomItem"))
			{
				final RealmObjectSchema messengerTable = schema.get("MessengerRoomItem");
				// Dropping and re-adding lastMessage points the link at LastMessageItem. Existing
				// links to MessageItem rows are discarded, not converted.
				if(messengerTable.hasField("lastMessage"))
				{
					messengerTable.removeField("lastMessage");
					messengerTable.addRealmObjectField("lastMessage", schema.get("LastMessageItem"));
				}
			}

			version++;
		}

		// isMandatory is added as a String column, not as a Boolean.
		if(version == 25)
		{
			if(schema.contains("FavoriteItem"))
			{
				final RealmObjectSchema favoriteTable = schema.get("FavoriteItem");
				if (!favoriteTable.hasField("isMandatory")) favoriteTable.addField("isMandatory", String.class);
			}
			version++;
		}

		// The column and its index are added in separate guarded calls, so a userProfileIds column
		// that exists without an index still gets one. The CollectionManager call for the general
		// catalog runs even when the table is absent.
		if(version == 26)
		{
			CollectionManager.addRemoveOnStartItemsByType(GeneralCatalogItem.class);

			if(schema.contains("GeneralCatalogItem"))
			{
				final RealmObjectSchema generalTable = schema.get("GeneralCatalogItem");
				if (!generalTable.hasField("userProfileIds")) generalTable.addField("userProfileIds", String.class);
				if (!generalTable.hasIndex("userProfileIds")) generalTable.addIndex("userProfileIds");
			}
			version++;
		}

		// Adds news attachments as a single String column, creates the banner table with groupIds
		// indexed on creation, and gives FileAttachment a url column.
		if (version == 27)
		{
			CollectionManager.addRemoveOnStartItemsByType(NewsCatalogItem.class);

			if(schema.contains("NewsCatalogItem"))
			{
				final RealmObjectSchema newsTable = schema.get("NewsCatalogItem");
				if(!newsTable.hasField("attachments")) newsTable.addField("attachments", String.class);
			}

			if (!schema.contains("NewsBannerItem"))
			{
				final RealmObjectSchema bannerTable = schema.create("NewsBannerItem");

				bannerTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("title", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("title"), String.class)
						.addField("deepLink", String.class)
						.addField("imageFileId", String.class)
						.addField("orderIndex", Integer.class)
						.addField("groupIds", String.class).addIndex("groupIds");
			}

			if(schema.contains("FileAttachment"))
			{
				final RealmObjectSchema fileTable = schema.get("FileAttachment");
				if(!fileTable.hasField("url")) fileTable.addField("url", String.class);
			}
			version++;
		}

		// Creates the notification table, keyed by id. isDeleted and isRead are nullable Booleans,
		// and data is stored as one String.
		if(version == 28)
		{
			if (!schema.contains("NotificationItem"))
			{
				final RealmObjectSchema notificationTable = schema.create("NotificationItem");
				notificationTable.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("isDeleted", Boolean.class)
						.addField("type", String.class)
						.addField("isRead", Boolean.class)
						.addField("data", String.class)
						.addField("title", String.class)
						.addField("body", String.class)
						.addField("deepLink", String.class);
			}

			version++;
		}

		// Adds subtitle and membersCount to rooms, each only when missing. The CollectionManager
		// call runs whether or not the room table exists.
		if (version == 29)
		{
			CollectionManager.addRemoveOnStartItemsByType(MessengerRoomItem.class);
			if(schema.contains("MessengerRoomItem"))
			{
				final RealmObjectSchema messengerTable = schema.get("MessengerRoomItem");

				if(!messengerTable.hasField("subtitle")) messengerTable.addField("subtitle", String.class);
				if(!messengerTable.hasField("membersCount")) messengerTable.addField("membersCount", Integer.class);
			}

			version++;
		}

		// Applies the same guarded additions as step 29. The hasField checks leave existing
		// columns untouched.
		if (version == 30)
		{
			CollectionManager.addRemoveOnStartItemsByType(MessengerRoomItem.class);
			if(schema.contains("MessengerRoomItem"))
			{
				final RealmObjectSchema messengerTable = schema.get("MessengerRoomItem");

				if(!messengerTable.hasField("subtitle")) messengerTable.addField("subtitle", String.class);
				if(!messengerTable.hasField("membersCount")) messengerTable.addField("membersCount", Integer.class);
			}

			version++;
		}

		// unreadCount is a boxed Integer, so existing rooms start with null rather than 0.
		if (version == 31)
		{
			CollectionManager.addRemoveOnStartItemsByType(MessengerRoomItem.class);
			if(schema.contains("MessengerRoomItem"))
			{
				final RealmObjectSchema messengerTable = schema.get("MessengerRoomItem");

				if(!messengerTable.hasField("unreadCount")) messengerTable.addField("unreadCount", Integer.class);
			}

			version++;
		}

		// hidden is added new and isDeleted is removed without copying, so every existing room's
		// hidden value starts as null.
		if (version == 32)
		{
			CollectionManager.addRemoveOnStartItemsByType(MessengerRoomItem.class);

			if(schema.contains("MessengerRoomItem"))
			{
				final RealmObjectSchema messengerTable = schema.get("MessengerRoomItem");

				if(!messengerTable.hasField("hidden")) messengerTable.addField("hidden", Boolean.class);
				if(messengerTable.hasField("isDeleted")) messengerTable.removeField("isDeleted");
			}

			version++;
		}

		// Both tables use compoundKey as the primary key. eventTime and updateTime are Date
		// columns, and readCount is a nullable Integer.
		if (version == 33)
		{
			if(!schema.contains("ObjectReadEvent"))
			{
				final RealmObjectSchema eventObjectTable = schema.create("ObjectReadEvent");

				eventObjectTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("schemaId", String.class)
						.addField("objectId", String.class)
						.addField("readAction", String.class)
						.addField("eventTime", Date.class)
						.addField("clientKey", String.class);
			}

			if(!schema.contains("ObjectReadInfo"))
			{
				final RealmObjectSchema infoTable = schema.create("ObjectReadInfo");

				infoTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("schemaId", String.class)
						.addField("objectId", String.class)
						.addField("readCount", Integer.class)
						.addField("isRead", Boolean.class)
						.addField("updateTime", Date.class);
			}
			version++;
		}

		// The installation table is keyed by id. UTCTimeOffset is a boxed Float, and every other
		// column is a nullable String.
		if(version == 34)
		{
			if(!schema.contains("Installation"))
			{
				final RealmObjectSchema installationTable = schema.create("Installation");

				installationTable.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("timeZone", String.class)
						.addField("deviceType", String.class)
						.addField("devicePushToken", String.class)
						.addField("appVersion", String.class)
						.addField("language", String.class)
						.addField("UTCTimeOffset", Float.class)
						.addField("channels", String.class);
			}

			version++;
		}

		// Adds two nullable onboarding columns to profiles and creates the task and block tables.
		// The task table is created first.
		if(version == 35)
		{
			if(schema.contains("UserProfileItem"))
			{
				final RealmObjectSchema userTable = schema.get("UserProfileItem");
				if(!userTable.hasField("isOnboardingUser")) userTable.addField("isOnboardingUser", Boolean.class);
				if(!userTable.hasField("mentorId")) userTable.addField("mentorId", String.class);
			}

			if(!schema.contains("OnboardingTaskItem"))
			{
				// beginAt and endAt are stored as Integer here, unlike the Date columns that step
				// 51 gives to events.
				final RealmObjectSchema onboardingTaskTable = schema.create("OnboardingTaskItem");

				onboardingTaskTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("blockId", String.class)
						.addField("userId", Integer.class)
						.addField("title", String.class)
						.addField("subtitle", String.class)
						.addField("imageFileId", String.class)
						.addField("description", String.class)
						.addField("isRequired", Boolean.class)
						.addField("beginAt", Integer.class)
						.addField("endAt", Integer.class)
						.addField("orderIndex", Integer.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("active", Boolean.class)
						.addField("completed", Boolean.class)
						.addField("isDeleted", Boolean.class)
						.addField("reward", String.class);
			}

			if(!schema.contains("OnboardingBlockItem"))
			{
				final RealmObjectSchema onboardingBlockTable = schema.create("OnboardingBlockItem");

				// The tasks list links to OnboardingTaskItem, which is created just above in this
				// same step, so the task table must be created before the block table.
				onboardingBlockTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("userId", Integer.class)
						.addField("title", String.class)
						.addField("orderIndex", Integer.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("active", Boolean.class)
						.addField("completed", Boolean.class)
						.addField("icons", String.class)
						.addRealmListField("tasks", schema.get("OnboardingTaskItem"));
			}

			version++;
		}

		// Leaves the schema unchanged and only calls OnboardingTaskListActor.clearCacheOnCreate.
		// The same call appears again in later steps that change block or task columns.
		if(version == 36)
		{
			OnboardingTaskListActor.clearCacheOnCreate();

			version++;
		}

		// Adds a nullable isDeleted Boolean to blocks when it is missing.
		if(version == 37)
		{
			if(schema.contains("OnboardingBlockItem"))
			{
				final RealmObjectSchema onboardingBlockTable = schema.get("OnboardingBlockItem");
				if(!onboardingBlockTable.hasField("isDeleted"))
					onboardingBlockTable.addField("isDeleted", Boolean.class);
			}

			version++;
		}

		// Adds the two confirmation columns to tasks independently, so a table that has only one
		// of them gets the other.
		if(version == 38)
		{
			if(schema.contains("OnboardingTaskItem"))
			{
				final RealmObjectSchema onboardingTaskTable = schema.get("OnboardingTaskItem");
				if(!onboardingTaskTable.hasField("confirmationType"))
					onboardingTaskTable.addField("confirmationType", String.class);
				if(!onboardingTaskTable.hasField("confirmationFormId"))
					onboardingTaskTable.addField("confirmationFormId", String.class);
			}

			version++;
		}

		// deeplink, with a lower-case l, is a different column name from the deepLink used by
		// NewsBannerItem and NotificationItem.
		if(version == 39)
		{
			if(schema.contains("GeneralCatalogItem"))
			{
				final RealmObjectSchema generalTable = schema.get("GeneralCatalogItem");
				if(!generalTable.hasField("deeplink"))
				{
					CollectionManager.addRemoveOnStartItemsByType(GeneralCatalogItem.class);
					generalTable.addField("deeplink", String.class);
				}
			}
			version++;
		}

		// Creates the comment-count table with the same compoundKey, schemaId and objectId layout
		// used by the read-tracking tables.
		if(version == 40)
		{
			if(!schema.contains("CommentCountInfo"))
			{
				schema.create("CommentCountInfo")
						.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("schemaId", String.class)
						.addField("objectId", String.class)
						.addField("count", Integer.class)
						.addField("updateTime", Date.class);
			}

			version++;
		}

		// DataSettings is used without a null check. An existing cacheValidPeriod column that is
		// required is switched to nullable; its values are kept.
		if(version == 41)
		{
			final RealmObjectSchema dataSettingsTable = schema.get("DataSettings");
			if (dataSettingsTable.hasField("cacheValidPeriod")&&!dataSettingsTable.isNullable("cacheValidPeriod"))
				dataSettingsTable.setNullable("cacheValidPeriod", true);

			version++;
		}

		// Creates a table with the shared base columns plus title and its normalized twin.
		if(version == 42)
		{
			if(!schema.contains("RemovingFromBaseItem"))
			{
				final RealmObjectSchema removingFromBaseTable = schema.create("RemovingFromBaseItem");

				removingFromBaseTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
								.addField("id", String.class)
								.addField("collectionName", String.class)
								.addField("externParams", String.class)
								.addField("createdAt", String.class)
								.addField("updatedAt", String.class)
								.addField("title", String.class)
								.addField(DataBaseItemsUtils.getNormalizedFieldName("title"), String.class);
			}
			version++;
		}

		// Each column is added only when missing, and each addition is followed by the
		// CollectionManager call for its own class.
		if(version == 43)
		{
			if(schema.contains("SocialFeedPostItem"))
			{
				final RealmObjectSchema socialFeedPostTable = schema.get("SocialFeedPostItem");
				if(!socialFeedPostTable.hasField("isCommentsUnavailable"))
				{
					socialFeedPostTable.addField("isCommentsUnavailable", Boolean.class);
					CollectionManager.addRemoveOnStartItemsByType(SocialFeedPostItem.class);
				}

				final RealmObjectSchema newsCatalogTable = schema.get("NewsCatalogItem");
				if(!newsCatalogTable.hasField("isCommentsUnavailable"))
				{
					newsCatalogTable.addField("isCommentsUnavailable", Boolean.class);
					CollectionManager.addRemoveOnStartItemsByType(NewsCatalogItem.class);
				}
			}
			version++;
		}

		// schema.remove drops the read-tracking tables with all their stored rows. Nothing is
		// copied into ObjectViewEvent or ObjectViewInfo, which start out empty.
		if(version == 44)
		{
			if(schema.contains("ObjectReadEvent"))
				schema.remove("ObjectReadEvent");

			if(!schema.contains("ObjectViewEvent"))
			{
				final RealmObjectSchema eventObjectTable = schema.create("ObjectViewEvent");

				eventObjectTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("schemaId", String.class)
						.addField("objectId", String.class)
						.addField("viewAction", String.class)
						.addField("eventTime", Date.class)
						.addField("clientKey", String.class);
			}

			if(schema.contains("ObjectReadInfo"))
				schema.remove("ObjectReadInfo");

			if(!schema.contains("ObjectViewInfo"))
			{
				final RealmObjectSchema infoTable = schema.create("ObjectViewInfo");

				infoTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("schemaId", String.class)
						.addField("objectId", String.class)
						.addField("viewCount", Integer.class)
						.addField("isViewed", Boolean.class)
						.addField("updateTime", Date.class);
			}

			version++;
		}

		// Renaming keeps the stored counts under the new name viewsCount.
		if(version == 45)
		{
			if(schema.contains("ObjectViewInfo"))
			{
				final RealmObjectSchema infoTable = schema.get("ObjectViewInfo");
				if(infoTable.hasField("viewCount"))
					infoTable.renameField("viewCount", "viewsCount");
			}
			version++;
		}

		// Adds iconFileId and calls CollectionManager only when the column was missing.
		if(version == 46)
		{
			if(schema.contains("GeneralCatalogItem"))
			{
				final RealmObjectSchema generalTable = schema.get("GeneralCatalogItem");
				if(!generalTable.hasField("iconFileId"))
				{
					generalTable.addField("iconFileId", String.class);
					CollectionManager.addRemoveOnStartItemsByType(GeneralCatalogItem.class);
				}
			}
			version++;
		}

		// Like steps 16 and 21, a new profile column is paired with the CollectionManager call and
		// UserProfileManager.requestClearCacheUpdateTimeOnInit.
		if(version == 47)
		{
			if(schema.contains("UserProfileItem"))
			{
				final RealmObjectSchema userProfileTable = schema.get("UserProfileItem");
				if(!userProfileTable.hasField("relatedUserProfileIds"))
				{
					CollectionManager.addRemoveOnStartItemsByType(UserProfileItem.class);
					UserProfileManager.requestClearCacheUpdateTimeOnInit();
					userProfileTable.addField("relatedUserProfileIds", String.class);
				}
			}

			version++;
		}

		// Both renames keep their values, and each runs only while the old name is present.
		if(version == 48)
		{
			if(schema.contains("ObjectViewEvent"))
			{
				final RealmObjectSchema objectViewEventTable = schema.get("ObjectViewEvent");
				if(objectViewEventTable.hasField("eventTime"))
					objectViewEventTable.renameField("eventTime", "dateTime");
				if(objectViewEventTable.hasField("viewAction"))
					objectViewEventTable.renameField("viewAction", "viewType");
			}

			version++;
		}

		// date is a Date column, while createdAt and updatedAt remain Strings. title and area each
		// get a normalized twin, and groupIds is indexed on creation.
		if(version == 49)
		{
			if(!schema.contains("GembaFeedPostItem"))
			{
				schema.create("GembaFeedPostItem")
						.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("updatedAt", String.class)
						.addField("ownerId", Integer.class)
						.addField("createdAt", String.class)
						.addField("title", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("title"), String.class)
						.addField("area", String.class)
						.addField(DataBaseItemsUtils.getNormalizedFieldName("area"), String.class)
						.addField("date", Date.class)
						.addField("task", String.class)
						.addField("report", String.class)
						.addField("attachments", String.class)
						.addField("groupIds", String.class).addIndex("groupIds")
						.addField("isCommentsUnavailable", Boolean.class);
			}

			version++;
		}

		// Drops a text column if the table has one. The layout created in step 49 has no text
		// column, so this only changes tables that carry one.
		if(version == 50)
		{
			if(schema.contains("GembaFeedPostItem"))
			{
				final RealmObjectSchema gembaFeedTable = schema.get("GembaFeedPostItem");
				if(gembaFeedTable.hasField("text"))
					gembaFeedTable.removeField("text");
			}

			version++;
		}

		// For events, the CollectionManager call is made whenever the table exists, not only when
		// a column is added. Each new column is nullable. The step also creates three membership
		// and cache tables when absent.
		if(version == 51)
		{
			if(schema.contains("EventCatalogItem"))
			{
				final RealmObjectSchema eventCatalogTable = schema.get("EventCatalogItem");
				if(eventCatalogTable != null)
				{
					CollectionManager.addRemoveOnStartItemsByType(EventCatalogItem.class);

					if(!eventCatalogTable.hasField("isApproximateTime"))
					{
						eventCatalogTable.addField("isApproximateTime", Boolean.class);
						if (!eventCatalogTable.isNullable("isApproximateTime"))
							eventCatalogTable.setNullable("isApproximateTime", true);
					}
					if(!eventCatalogTable.hasField("promoDescription"))
					{
						eventCatalogTable.addField("promoDescription", String.class);
						if (!eventCatalogTable.isNullable("promoDescription"))
							eventCatalogTable.setNullable("promoDescription", true);
					}
					if(!eventCatalogTable.hasField("imageFileId"))
					{
						eventCatalogTable.addField("imageFileId", String.class);
						if (!eventCatalogTable.isNullable("imageFileId"))
							eventCatalogTable.setNullable("imageFileId", true);
					}
					if(!eventCatalogTable.hasField("registrationType"))
					{
						eventCatalogTable.addField("registrationType", String.class);
						if (!eventCatalogTable.isNullable("registrationType"))
							eventCatalogTable.setNullable("registrationType", true);
					}
					if(!eventCatalogTable.hasField("organizerEmail"))
					{
						eventCatalogTable.addField("organizerEmail", String.class);
						if (!eventCatalogTable.isNullable("organizerEmail"))
							eventCatalogTable.setNullable("organizerEmail", true);
					}
					if(!eventCatalogTable.hasField("isCanceled"))
					{
						eventCatalogTable.addField("isCanceled", Boolean.class);
						if (!eventCatalogTable.isNullable("isCanceled"))
							eventCatalogTable.setNullable("isCanceled", true);
					}
					if(!eventCatalogTable.hasField("isCommentsUnavailable"))
					{
						eventCatalogTable.addField("isCommentsUnavailable", Boolean.class);
						if (!eventCatalogTable.isNullable("isCommentsUnavailable"))
							eventCatalogTable.setNullable("isCommentsUnavailable", true);
					}

					if(eventCatalogTable.hasField("participantsIds")) eventCatalogTable.removeField("participantsIds");
					// beginAt and endAt change from String to Date by dropping and re-adding the
					// columns, so every existing event loses its start and end values. Unlike step
					// 13, no parsing takes place.
					if(eventCatalogTable.hasField("beginAt"))
					{
						eventCatalogTable.removeField("beginAt");
						eventCatalogTable.addField("beginAt", Date.class);
					}
					if(eventCatalogTable.hasField("endAt"))
					{
						eventCatalogTable.removeField("endAt");
						eventCatalogTable.addField("endAt", Date.class);
					}
				}
			}

			if(!schema.contains("EventMemberships"))
			{
				schema.create("EventMemberships")
						.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("createdAt", Date.class)
						.addField("updatedAt", Date.class)
						.addField("isDeleted", Boolean.class)
						.addField("updatedBy", Integer.class)
						.addField("userId", Integer.class)
						.addField("eventObjectId", String.class)
						.addField("eventSchemaId", String.class)
						.addField("status", String.class)
						.addField("type", String.class)
						.addField("cacheUpdatedAt", Date.class);
			}

			// Here participantsIds is a list of primitive Integer values rather than links. Step
			// 52 replaces it with links to UserProfileItem.
			if(!schema.contains("ParticipantsCacheInfo"))
			{
				schema.create("ParticipantsCacheInfo")
						.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("userId", Integer.class)
						.addField("eventObjectId", String.class)
						.addField("eventSchemaId", String.class)
						.addField("cacheUpdatedAt", Date.class)
						.addRealmListField("participantsIds", Integer.class);
			}

			if(!schema.contains("UserEventsCacheInfo"))
			{
				schema.create("UserEventsCacheInfo")
						.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("userId", Integer.class)
						.addField("eventSchemaId", String.class)
						.addField("cacheUpdatedAt", Date.class)
						.addRealmListField("eventObjectIds", String.class);
			}
			version++;
		}

		// Adds the participants link list before removing participantsIds. No ids are converted
		// into links, so the new list starts empty for existing rows.
		if(version == 52)
		{
			if(schema.contains("ParticipantsCacheInfo"))
			{
				final RealmObjectSchema participantsCacheTable = schema.get("ParticipantsCacheInfo");
				if(participantsCacheTable != null)
				{
					CollectionManager.addRemoveOnStartItemsByType(ParticipantsCacheInfo.class);

					if(!participantsCacheTable.hasField("participants"))
						participantsCacheTable.addRealmListField("participants", schema.get("UserProfileItem"));
					if(participantsCacheTable.hasField("participantsIds"))
						participantsCacheTable.removeField("participantsIds");
				}
			}

			version++;
		}

		// clearCacheOnCreate can run twice in this step, once for each onboarding table found.
		// reward and icons are dropped together with their values.
		if(version == 53)
		{
			if(schema.contains("OnboardingTaskItem"))
			{
				final RealmObjectSchema taskTable = schema.get("OnboardingTaskItem");
				if(taskTable != null)
				{
					OnboardingTaskListActor.clearCacheOnCreate();

					if(taskTable.hasField("reward")) taskTable.removeField("reward");
					if(!taskTable.hasField("maxRatingPointsCount"))
					{
						taskTable.addField("maxRatingPointsCount", Integer.class);
						if (!taskTable.isNullable("maxRatingPointsCount"))
							taskTable.setNullable("maxRatingPointsCount", true);
					}
					if(!taskTable.hasField("earnedRatingPointsCount"))
					{
						taskTable.addField("earnedRatingPointsCount", Integer.class);
						if (!taskTable.isNullable("earnedRatingPointsCount"))
							taskTable.setNullable("earnedRatingPointsCount", true);
					}
				}
			}

			if(schema.contains("OnboardingBlockItem"))
			{
				final RealmObjectSchema blockTable = schema.get("OnboardingBlockItem");
				if(blockTable != null)
				{
					OnboardingTaskListActor.clearCacheOnCreate();

					if(blockTable.hasField("icons")) blockTable.removeField("icons");
					if(!blockTable.hasField("subtitle"))
					{
						blockTable.addField("subtitle", String.class);
						if (!blockTable.isNullable("subtitle"))
							blockTable.setNullable("subtitle", true);
					}
				}
			}

			// Creates the plan table, keyed by id. userIds is a list of primitive Integer values,
			// not links to profiles.
			if (!schema.contains("OnboardingPlanItem"))
			{
				schema.create("OnboardingPlanItem")
						.addField("id", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("title", String.class)
						.addField("description", String.class)
						.addRealmListField("userIds", Integer.class);
			}
			version++;
		}

		// Both media tables get tagsIds through the required-then-nullable pattern. The
		// CollectionManager call runs whenever the table exists.
		if(version == 54)
		{
			if(schema.contains("PhotoCatalogItem"))
			{
				final RealmObjectSchema photosTable = schema.get("PhotoCatalogItem");
				if(photosTable != null)
				{
					CollectionManager.addRemoveOnStartItemsByType(PhotoCatalogItem.class);

					if(!photosTable.hasField("tagsIds"))
					{
						photosTable.addField("tagsIds", String.class, FieldAttribute.REQUIRED);
						photosTable.setNullable("tagsIds", true);
					}
				}
			}

			if(schema.contains("VideoCatalogItem"))
			{
				final RealmObjectSchema videoTable = schema.get("VideoCatalogItem");
				if(videoTable != null)
				{
					CollectionManager.addRemoveOnStartItemsByType(VideoCatalogItem.class);

					if(!videoTable.hasField("tagsIds"))
					{
						videoTable.addField("tagsIds", String.class, FieldAttribute.REQUIRED);
						videoTable.setNullable("tagsIds", true);
					}
				}
			}

			version++;
		}

		// v is declared with primitive int, so it is a required column. The remaining String and
		// boxed Long columns accept null. The column names are kept exactly as written.
		if(version == 55)
		{
			if (!schema.contains("AnalyticsEvent"))
			{
				schema.create("AnalyticsEvent")
						.addField("primaryKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("v", int.class)
						.addField("tid", String.class)
						.addField("uid", String.class)
						.addField("cid", String.class)
						.addField("sr", String.class)
						.addField("an", String.class)
						.addField("av", String.class)
						.addField("ul", String.class)
						.addField("t", String.class)
						.addField("cd", String.class)
						.addField("cd1", String.class)
						.addField("cd2", String.class)
						.addField("cd4", String.class)
						.addField("cd5", String.class)
						.addField("cd6", String.class)
						.addField("ec", String.class)
						.addField("ea", String.class)
						.addField("el", String.class)
						.addField("sc", String.class)
						.addField("qt", Long.class)
						.addField("createTime", Long.class)
						.addField("ev", Long.class);
			}

			version++;
		}

		// The clear call and the new planId column happen only when the block table lacks planId.
		if(version == 56)
		{
			if(schema.contains("OnboardingBlockItem"))
			{
				final RealmObjectSchema blockTable = schema.get("OnboardingBlockItem");
				if(!blockTable.hasField("planId"))
				{
					OnboardingTaskListActor.clearCacheOnCreate();

					blockTable.addField("planId", String.class);
				}
			}

			version++;
		}

		// The clear call runs only when the cache-info table is created. updateDate is stored as a
		// String, not as a Date.
		if(version == 57)
		{
			if (!schema.contains("OnboardingUpdateCacheInfo"))
			{
				OnboardingTaskListActor.clearCacheOnCreate();

				schema.create("OnboardingUpdateCacheInfo")
						.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("userId", Integer.class)
						.addField("planId", String.class)
						.addField("updateDate", String.class);
			}

			version++;
		}

		// DataSettings is used without a null check, and loadError is added as a nullable Boolean.
		if(version == 58)
		{
			final RealmObjectSchema dataTable = schema.get("DataSettings");
			if(!dataTable.hasField("loadError"))
				dataTable.addField("loadError", Boolean.class);

			version++;
		}

		// Mirrors step 56 for tasks: the clear call runs only when planId is actually added.
		if(version == 59)
		{
			if(schema.contains("OnboardingTaskItem"))
			{
				final RealmObjectSchema taskTable = schema.get("OnboardingTaskItem");
				if(!taskTable.hasField("planId"))
				{
					OnboardingTaskListActor.clearCacheOnCreate();

					taskTable.addField("planId", String.class);
				}
			}

			version++;
		}

		// Adds imageFileId to plans without any CollectionManager or cache call.
		if(version == 60)
		{
			if(schema.contains("OnboardingPlanItem"))
			{
				final RealmObjectSchema planTable = schema.get("OnboardingPlanItem");
				if(!planTable.hasField("imageFileId"))
					planTable.addField("imageFileId", String.class);
			}

			version++;
		}

		// Rows are keyed by compoundKey. userName and password are plain String columns, and
		// updateTime is a boxed Long.
		if(version == 61)
		{
			if (!schema.contains("WebviewBasicAuthentication"))
			{
				schema.create("WebviewBasicAuthentication")
						.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("host", String.class)
						.addField("basicRealm", String.class)
						.addField("pageUrl", String.class)
						.addField("userName", String.class)
						.addField("password", String.class)
						.addField("updateTime", Long.class);
			}

			version++;
		}

		// Removes completed, discarding its values, and adds two nullable Boolean columns.
		if(version == 62)
		{
			final RealmObjectSchema blockTable = schema.get("OnboardingBlockItem");
			if ( blockTable != null)
			{
				OnboardingTaskListActor.clearCacheOnCreate();

				if(blockTable.hasField("completed"))
					blockTable.removeField("completed");

				if (!blockTable.hasField("allRequiredTasksCompleted"))
				{
					blockTable.addField("allRequiredTasksCompleted", Boolean.class);
					if (!blockTable.isNullable("allRequiredTasksCompleted")) blockTable.setNullable("allRequiredTasksCompleted", true);
				}

				if (!blockTable.hasField("allAdditionalTasksCompleted"))
				{
					blockTable.addField("allAdditionalTasksCompleted", Boolean.class);
					if (!blockTable.isNullable("allAdditionalTasksCompleted")) blockTable.setNullable("allAdditionalTasksCompleted", true);
				}
			}
			version++;
		}

		// Restores completed and removes allRequiredTasksCompleted. The restored column starts out
		// null because step 62 discarded the original values. allAdditionalTasksCompleted is kept,
		// and its guard adds it only if step 62 did not.
		if(version == 63)
		{
			final RealmObjectSchema blockTable = schema.get("OnboardingBlockItem");
			if (blockTable != null)
			{
				OnboardingTaskListActor.clearCacheOnCreate();

				if(!blockTable.hasField("completed"))
					blockTable.addField("completed", Boolean.class);

				if(blockTable.hasField("allRequiredTasksCompleted"))
					blockTable.removeField("allRequiredTasksCompleted");

				if (!blockTable.hasField("allAdditionalTasksCompleted"))
				{
					blockTable.addField("allAdditionalTasksCompleted", Boolean.class);
					if (!blockTable.isNullable("allAdditionalTasksCompleted")) blockTable.setNullable("allAdditionalTasksCompleted", true);
				}
			}
			version++;
		}

		// Creates the agenda table with indexes on areaId, parentId, eventId and groupIds. The
		// CollectionManager call passes EventCatalogItem and runs only when the agenda table is
		// new.
		if(version == 64)
		{
			if(!schema.contains("AgendaItem"))
			{
				CollectionManager.addRemoveOnStartItemsByType(EventCatalogItem.class);

				final RealmObjectSchema agendaTable = schema.create("AgendaItem");
				agendaTable.addField("compoundKey", String.class, FieldAttribute.PRIMARY_KEY)
						.addField("id", String.class)
						.addField("collectionName", String.class)
						.addField("externParams", String.class)
						.addField("createdAt", String.class)
						.addField("updatedAt", String.class)
						.addField("title", String.class)
						.addField("beginAt", Date.class)
						.addField("endAt", Date.class)
						.addField("description", String.class)
						.addField("areaId", String.class).addIndex("areaId")
						.addField("tagsIds", String.class)
						.addField("parentId", String.class).addIndex("parentId")
						.addField("eventId", String.class).addIndex("eventId")
						.addField("orderIndex", Integer.class)
						.addField("isCommentsUnavailable", Boolean.class)
						.addField("groupIds", String.class).addIndex("groupIds");

				// Fetches the new table again and gives it normalized title and description
				// columns. The table is still empty, so the transform fills no rows.
				final RealmObjectSchema table = schema.get("AgendaItem");
				if(table != null)
				{
					addNormalizedField(table, "title");
					addNormalizedField(table, "description");
				}
			}
			version++;
		}

		// Adds a nullable viewParams column to events and calls CollectionManager only when the
		// column was missing.
		if(version == 65)
		{
			final RealmObjectSchema eventCatalogTable = schema.get("EventCatalogItem");
			if(eventCatalogTable != null && !eventCatalogTable.hasField("viewParams"))
			{
				CollectionManager.addRemoveOnStartItemsByType(EventCatalogItem.class);

				eventCatalogTable.addField("viewParams", String.class);
				if (!eventCatalogTable.isNullable("viewParams"))
					eventCatalogTable.setNullable("viewParams", true);
			}
			version++;
		}

		// Same pattern as step 65, applied to widgetParams on the general catalog.
		if(version == 66)
		{
			final RealmObjectSchema generalCatalogTable = schema.get("GeneralCatalogItem");
			if(generalCatalogTable != null && !generalCatalogTable.hasField("widgetParams"))
			{
				CollectionManager.addRemoveOnStartItemsByType(GeneralCatalogItem.class);

				generalCatalogTable.addField("widgetParams", String.class);
				if (!generalCatalogTable.isNullable("widgetParams"))
					generalCatalogTable.setNullable("widgetParams", true);
			}
			version++;
		}

		// Removes the parentId index before the column itself, discarding every event's parentId
		// value.
		if(version == 67)
		{
			final RealmObjectSchema eventCatalogTable = schema.get("EventCatalogItem");
			if(eventCatalogTable != null && eventCatalogTable.hasField("parentId"))
			{
				CollectionManager.addRemoveOnStartItemsByType(EventCatalogItem.class);

				eventCatalogTable.removeIndex("parentId");
				eventCatalogTable.removeField("parentId");
			}
			version++;
		}

		// Adds a nullable videoFileId to attachments, with no CollectionManager call.
		if(version == 68)
		{
			final RealmObjectSchema fileTable = schema.get("FileAttachment");
			if(fileTable != null && !fileTable.hasField("videoFileId"))
			{
				fileTable.addField("videoFileId", String.class);
				if (!fileTable.isNullable("videoFileId"))
					fileTable.setNullable("videoFileId", true);
			}
			version++;
		}

		// Last step. Adds isCommentsUnavailable to videos, the same column that step 43 gave to
		// posts and news and step 51 gave to events.
		if(version == 69)
		{
			if(schema.contains("VideoCatalogItem"))
			{
				final RealmObjectSchema videoCatalogTable = schema.get("VideoCatalogItem");
				if(!videoCatalogTable.hasField("isCommentsUnavailable"))
				{
					videoCatalogTable.addField("isCommentsUnavailable", Boolean.class);
					CollectionManager.addRemoveOnStartItemsByType(VideoCatalogItem.class);
				}
			}
		}
	}

	/**
	 * Adds a lower-cased copy of a String column to the given table and fills it for every
	 * existing row. The new column's name comes from DataBaseItemsUtils.getNormalizedFieldName. If
	 * that column already exists the method does nothing, so repeated calls leave the table
	 * unchanged. Example: a title of "Annual Report" yields "annual report" in the normalized
	 * column.
	 */
	private void addNormalizedField(RealmObjectSchema table, final String fieldName)
	{
		final String normalizedFieldName = DataBaseItemsUtils.getNormalizedFieldName(fieldName);
		if(!table.hasField(normalizedFieldName))
		{
			// addField returns the same schema, so transform is applied straight after it. The
			// target column therefore exists by the time set is called for each row.
			table.addField(normalizedFieldName, String.class).transform(new RealmObjectSchema.Function() {
				@Override
				public void apply(DynamicRealmObject obj) {
					// Rows whose source value is null keep a null normalized value. toLowerCase
					// without a Locale uses the device's default locale, so the result can differ
					// between locales for some letters.
					final String field = obj.getString(fieldName);
					if (field != null)
					{
						String normalizedField = field.toLowerCase();
						obj.set(normalizedFieldName, normalizedField);
					}
				}
			});
		}
	}
}
