/*
 * Pins down three helper rules with tables of cases: PhotoHelper's decode sample size and JPEG
 * downscaling, PermissionHelper's check of a permission result array, and Util's sign-up form
 * check. Each table row goes through the helper and is compared with its expected value. The JPEG
 * sizes are read back with the JDK's ImageIO.
 */
package com.jalvonor.lutfutat2019.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;

import com.jalvonor.lutfutat2019.AppTestBase;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;

/** The rules the photo, permission and form steps rest on. */
public class HelperRulesTest extends AppTestBase {

	@Test
	public void photoIsSampledByPowersOfTwoAndCompressedWithinTheLongerSidesLimit() throws Exception {
		// The sample size is the largest power of two keeping both halves above the request.
		int[][] samples = {
				// width, height, reqWidth, reqHeight, expected
				{4000, 3000, 1000, 750, 2}, {3200, 3200, 400, 400, 4}, {800, 600, 400, 400, 1},
				{300, 200, 400, 400, 1}, {4000, 300, 400, 400, 1}};
		// Trace for 3200x3200 asking 400x400. The halves are 1600, and 1600/1 and 1600/2 are above
		// 400, so the size doubles to 4. 1600/4 is 400, which is not above, so it stops at 4. For
		// 4000x300, half the height is already 150, so it stays at 1.
		for (int[] c : samples) {
			Options options = new Options();
			options.outWidth = c[0];
			options.outHeight = c[1];
			// The message names the dimensions, so a failing row is easy to spot.
			assertEquals(c[0] + "x" + c[1], c[4], PhotoHelper.calculateInSampleSize(options, c[2], c[3]));
		}
		// The JPEG keeps the ratio, bounds only the longer side (square: max_h), never enlarges.
		int[][] sizes = {
				// width, height, max_w, max_h, expected width, expected height
				{1000, 500, 400, 400, 400, 200}, {1000, 500, 400, 100, 400, 200}, {300, 900, 400, 400, 133, 400},
				{500, 500, 400, 300, 300, 300}, {200, 100, 400, 400, 200, 100}};
		// Trace for 300x900 in 400x400. The height is the longer side and becomes 400, and the
		// width becomes 300*400/900 = 133.3, kept as 133. The square 500x500 uses max_h and gives
		// 300. 200x100 fits already and is left as is.
		for (int[] c : sizes) {
			Bitmap bitmap = Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888);
			byte[] jpeg = new PhotoHelper().compressBitmap(bitmap, c[2], c[3]).toByteArray();
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
			assertEquals(c[4] + "x" + c[5], image.getWidth() + "x" + image.getHeight());
		}
	}

	@Test
	public void permissionsPassOnlyWhenEveryResultIsGranted() {
		PermissionHelper helper = new PermissionHelper();
		// 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. An empty result array, as for a
		// cancelled request, does not pass.
		assertTrue(helper.verifyPermissions(new int[]{0}));
		assertTrue(helper.verifyPermissions(new int[]{0, 0}));
		assertFalse(helper.verifyPermissions(new int[0]));
		assertFalse(helper.verifyPermissions(new int[]{0, -1}));
		assertFalse(helper.verifyPermissions(new int[]{-1, 0}));
	}

	@Test
	public void formNeedsSixCharacterNameAndPasswordAndAValidEmail() {
		assertTrue(Util.isValidForm("abcdef", "a@example.com", "secret"));
		assertFalse(Util.isValidForm("abcde", "a@example.com", "secret"));
		assertFalse(Util.isValidForm("abcdef", "a@example.com", "secre"));
		// The address has no @ sign, so the form is rejected even with a valid name and password.
		assertFalse(Util.isValidForm("abcdef", "a.example.com", "secret"));
	}
}
