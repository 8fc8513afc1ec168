/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.evravio.lr.TroveProject;

public final class Manifest 
{
	public static final class permission 
    {	
		public static final String C2D_MESSAGE = "com.evravio.lr.TroveProject.permission.C2D_MESSAGE";//Permission constants
		
	}
}
