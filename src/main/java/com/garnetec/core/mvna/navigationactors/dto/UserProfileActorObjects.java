package com.garnetec.core.mvna.navigationactors.dto;

import android.text.TextWatcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class consisting of user profile actor objects
 */
public class UserProfileActorObjects {

    /** Class representing a profile defined field */
    static public class ProfileField {
        /**
         * Which fields get filled depends on the constructor used. Anything a constructor skips
         * stays null until its setter runs.
         */
        private String fieldId;
        private String title;
        private String value;
        /**
         * Boxed Integer so that null can mean no input type was given, as in the two-argument
         * constructor.
         */
        private Integer inputType;
        private TextWatcher textChangedListener;
        private FieldValueFormatter fieldValueFormatter;

        /**
         * Builds a field with only a title and a value. fieldId stays null, and inputType is null
         * on purpose.
         */
        public ProfileField(@Nonnull String title, @Nonnull String value) {
            this.title = title;
            this.value = value;
            this.inputType = null;
        }

        /**
         * The int is boxed into the field, so inputType is never null when this constructor is
         * used.
         */
        public ProfileField(@Nonnull String fieldId, @Nonnull String title, @Nonnull String value, int inputType) {
            this.fieldId = fieldId;
            this.title = title;
            this.value = value;
            this.inputType = inputType;
        }

        /**
         * Constructor for field with text listener and value formatter.
         * @param fieldId Id of text field.
         * @param title Title of field.
         * @param value Default value.
         * @param inputType Input type.
         * @param textChangedListener Listener for text changed.
         * @param fieldValueFormatter Formatter for returning value.
         */
        public ProfileField(@Nonnull String fieldId,
                            @Nonnull String title,
                            @Nonnull String value,
                            int inputType,
                            @Nullable TextWatcher textChangedListener,
                            @Nullable FieldValueFormatter fieldValueFormatter) {
            this.fieldId = fieldId;
            this.title = title;
            this.value = value;
            this.inputType = inputType;
            this.textChangedListener = textChangedListener;
            this.fieldValueFormatter = fieldValueFormatter;
        }

        public ProfileField(@Nonnull String fieldId) {
            this.fieldId = fieldId;
        }

        @Nonnull
        public String getTitle() {
            return title;
        }

        public void setTitle(@Nonnull String title) {
            this.title = title;
        }

        @Nonnull
        public String getValue() {
            return value;
        }

        public void setValue(@Nonnull String value) {
            this.value = value;
        }

        @Nullable
        public Integer getInputType() {
            return inputType;
        }

        @Nullable
        public String getFieldId() {
            return fieldId;
        }

        @Nullable
        public TextWatcher getTextChangedListener() {
            return textChangedListener;
        }

        public void setTextChangedListener(@Nullable TextWatcher textChangedListener) {
            this.textChangedListener = textChangedListener;
        }

        @Nullable
        public FieldValueFormatter getFieldValueFormatter() {
            return fieldValueFormatter;
        }

        public void setFieldValueFormatter(@Nullable FieldValueFormatter fieldValueFormatter) {
            this.fieldValueFormatter = fieldValueFormatter;
        }

        /** Interface implemented for properly returning value for a field */
        public interface FieldValueFormatter{
            /**
             * Returns formatted field value.
             * @param fieldValue Value of the field as string.
             * @return Formatted string value.
             */
            String formatFieldValue(String fieldValue);
        }
    }
}
