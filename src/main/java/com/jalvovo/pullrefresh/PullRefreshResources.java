/*
 * Holds integer identifiers grouped by kind (colors, drawables, view ids, layouts, strings,
 * styles) in nested classes that callers reference by name. Some fields are set in static blocks,
 * others at declaration.
 */
package com.jalvovo.pullrefresh;

public final class PullRefreshResources {

	public static final class Colors {
		/**
		 * Blank finals assigned in the static block below are not compile-time constants, so
		 * callers read them at runtime and cannot use them as switch case labels.
		 */
		public static final int umeng_comm_lv_header_color2;
		public static final int umeng_comm_lv_header_color3;
		public static final int umeng_comm_lv_header_color4;

		static {
			// Runs once when Colors is first initialized, and each blank final must be assigned
			// exactly once here or compilation fails.
			umeng_comm_lv_header_color2 = 2131558762;
			umeng_comm_lv_header_color3 = 2131558763;
			umeng_comm_lv_header_color4 = 2131558764;
		}
	}

	public static final class Drawables {
		/**
		 * Initialized at declaration, so these are constants the compiler copies into calling
		 * classes, which must be recompiled after a value changes.
		 */
		public static final int ic_launcher = 2130837806;
		public static final int umeng_socialize_pulltorefresh_arrow = 2130838091;
	}

	public static final class Ids {
		public static final int pull_to_arrow_image;
		public static final int pull_to_loading_progress;
		public static final int pull_to_loading_text;
		public static final int pull_to_refresh_progress;
		public static final int pull_to_refresh_text;
		public static final int pull_to_refresh_updated_at;

		static {
			pull_to_arrow_image = 2131625551;
			pull_to_loading_progress = 2131625548;
			pull_to_loading_text = 2131625549;
			pull_to_refresh_progress = 2131625550;
			pull_to_refresh_text = 2131625552;
			pull_to_refresh_updated_at = 2131625553;
		}
	}

	public static final class Layout {
		public static final int pull_to_refresh_footer;
		public static final int pull_to_refresh_header;

		static {
			pull_to_refresh_footer = 2130968995;
			pull_to_refresh_header = 2130968996;
		}
	}

	public static final class Strings {
		public static final int app_name = 2131165272;
		public static final int load_mode_label = 2131165650;
		public static final int pull_to_refresh_load_label;
		public static final int pull_to_refresh_pull_label;
		public static final int pull_to_refresh_refreshing_label;
		public static final int pull_to_refresh_release_label;
		public static final int pull_to_refresh_update_time_label;

		static {
			// Same runtime-read rule as the Colors block.
			pull_to_refresh_load_label = 2131165907;
			pull_to_refresh_pull_label = 2131165908;
			pull_to_refresh_refreshing_label = 2131165909;
			pull_to_refresh_release_label = 2131165910;
			pull_to_refresh_update_time_label = 2131165912;
		}
	}

	public static final class Style {
		public static final int AppBaseTheme = 2131361803;
		public static final int AppTheme = 2131361851;
	}
}
