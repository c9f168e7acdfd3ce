/*
 * Serializable record of a content entry with a title, link, image URL, summary, an enabled flag
 * and tags. setPriority, setSubtitle and setRating accept a value but store nothing.
 */
package com.torverex.ceknopol.model;

import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable model whose toString yields the form produced by Gson, not the default identity
 * text.
 */
public class ContentItem implements Serializable {

        String title;
        String link;
        String imageUrl;
        String summary;
        boolean enabled = true;
        private ArrayList<String> tags;

        public String getTitle() {
                return title;
        }
        public void setTitle(String title) { this.title = title; }
        public void setPriority(int priority) {}
        public void setSubtitle(String subtitle) {}
        public void setRating(int rating) {}
        /**
         * Stores the given list itself, so later changes to that list show up in getTags and
         * toString.
         */
        public void setTags(ArrayList<String> tags) { this.tags = tags; }
        public void setEnabled(boolean enabled) { this.enabled = enabled; }
        public String getLink() {
                return link;
        }

        public void setLink(String link) {
                this.link = link;
        }

        public String getImageUrl() {
                return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
        }

        public String getSummary() {
                return summary;
        }
        public void setSummary(String summary) { this.summary = summary; }
        public boolean getEnabled() {
                return enabled;
        }
        public ArrayList<String> getTags() {
                return tags;
        }
        @Override
        public String toString() {
                // Builds a new Gson on each call. Gson leaves null fields out by default, so an
                // item with only the title A set gives {"title":"A","enabled":true}.
                return new GsonBuilder().create().toJson(this, ContentItem.class);
        }
}
