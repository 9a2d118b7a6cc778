package nl.zallabex.dotnroll;

/**
 * The manifest class provides a common point for overall app constants.
 */
public final class Manifest
{
	public static final class permission
	{
		/**
		 * Permission name, scoped to this package.
		 */
		public static final String C2D_MESSAGE = "nl.zallabex.dotnroll.permission.C2D_MESSAGE";
	}
}
