package com.prilalor.adsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

// The images of AdActivity's buttons, shipped beside this class: the SDK has no R of its own.
class Res
{
	static Bitmap getBackwardBtnBmp()
	{
		return decode("backward.png");
	}

	static Bitmap getForwardBtnBmp()
	{
		return decode("forward.png");
	}

	static Bitmap getReloadBtnBmp()
	{
		return decode("reload.png");
	}

	private static Bitmap decode(String aName)
	{
		// The name resolves against this class's package. An IOException while reading or closing
		// gives null, so callers get a null bitmap instead of an exception.
		try (InputStream in = Res.class.getResourceAsStream(aName)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
