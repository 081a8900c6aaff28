/*
 * Shows one image: onCreate displays the drawable resource id from the "src" intent extra, and
 * clicks on the exit view go to ExampleActivityFinishListener.
 */
package net.cyrabex.king.android.function.account.activity;

import android.os.Bundle;
import android.widget.ImageView;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;

public class ExampleActivity extends BaseActivity {
	private ImageView exampleImage;
	private int resId;

	@Override
	public void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.example_activity);
		// A missing "src" gives 0, and setImageResource(0) leaves the view with no image.
		resId = this.getIntent().getIntExtra("src",0);
		exampleImage = (ImageView)findViewById(R.id.iv_example);
		exampleImage.setImageResource(resId);
		findViewById(R.id.iv_exit).setOnClickListener(new ExampleActivityFinishListener(this));
		super.onCreate(savedInstanceState);
	}
}
