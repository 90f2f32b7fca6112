/*
 * Builds a compound menu row from XML. On construction it reads the MenuButton attributes and
 * inflates layout_menu_button. It fills the row's text, icon and icon tint from those attributes
 * and shows or hides the trailing more/close image. It then adds the inflated view as a child of
 * this layout.
 */
package io.solmedor.subwayalarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.solmedor.subwayalarm.jp.R;

public class MenuButton extends ConstraintLayout {
  private ImageView moreOrCloseIcon;

  public MenuButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A defStyleAttr of 0 means no default style attribute is consulted, so values come from the
    // XML attributes and the theme.
    applyAttributes(context, attrs, 0);
  }

  private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    // Attributes are read by their R.styleable.MenuButton_* index (res/values/attrs.xml).
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuButton, defStyleAttr, 0);

    boolean showMore = typedArray.getBoolean(R.styleable.MenuButton_menuShowMore, false);
    // With no menuIcon attribute, the settings icon is shown.
    int iconRes = typedArray.getResourceId(R.styleable.MenuButton_menuIcon, R.drawable.ic_settings);
    // Returns null when menuText is absent; the TextView then shows empty text.
    String text = typedArray.getString(R.styleable.MenuButton_menuText);
    // Falls back to the iconTintColor resource when no tint attribute is given.
    int iconTint = typedArray.getInteger(R.styleable.MenuButton_menuIconTint, context.getResources().getColor(R.color.iconTintColor));

    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is false, so the inflated view itself is returned and is added explicitly
    // below.
    View view = inflater.inflate(R.layout.layout_menu_button, this, false);

    moreOrCloseIcon = view.findViewById(R.id.imageViewMoreOrClose);

    if (showMore) {
      moreOrCloseIcon.setVisibility(View.VISIBLE);
    } else {
      moreOrCloseIcon.setVisibility(View.GONE);
    }

    TextView textView = view.findViewById(R.id.textView);
    ImageView iconView = view.findViewById(R.id.imageView);
    textView.setText(text);
    iconView.setImageResource(iconRes);
    iconView.setColorFilter(iconTint);
    this.addView(view);

    // Must come after every attribute read; the array cannot be used once recycled.
    typedArray.recycle();
  }

}
