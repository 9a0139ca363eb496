/*
 * Abstract source of the directory File that stores a named album.
 */
package com.Evdevel.General;

import java.io.File;

abstract class AlbumStorageDirFactory
{
	
	public abstract File getAlbumStorageDir(String albumName);


}
