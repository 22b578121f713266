/*
 * A compound view that inflates control_info_section into itself and fills its image, background
 * and description text. Only the two-argument constructor reads XML attributes, through init,
 * before it builds the view. The other two constructors build it at once, with all three fields
 * still 0. The public fields are read only inside setupView, which runs during construction, so
 * assigning them afterwards changes nothing on screen. setDescription is the one way to change the
 * view later.
 */
package edu.umich.med.mottpre_opdiet.Controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.umich.med.mottpre_opdiet.R;

public class InfoSectionControl extends LinearLayout {
    public int SectionImageId = 0;
    public int BackgroundDrawableId = 0;
    /**
     * Holds a resolved color value from getColor, not a resource id, and is passed straight to
     * setTextColor.
     */
    public int DescriptionColorId = 0;

    private TextView _sectionDescription;

    public InfoSectionControl(Context context) {
        super(context);
        setupView(context);
    }

    public InfoSectionControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InfoSectionControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    /**
     * _sectionDescription is set by the time any constructor returns, since each one ends in
     * setupView.
     */
    public void setDescription(String description) {
        _sectionDescription.setText(description);
    }

    private void setupView(Context context) {
        View rootView = View.inflate(context, R.layout.control_info_section, this);
        ImageView sectionImage = (ImageView)rootView.findViewById(R.id.sectionImage);
        _sectionDescription = (TextView)rootView.findViewById(R.id.sectionDescription);

        // Zero means unset for all three fields, so a color value of 0 cannot be applied and the
        // layout's own text color stays.
        if (SectionImageId != 0) {
            sectionImage.setImageResource(SectionImageId);
        }

        if (BackgroundDrawableId != 0) {
            setBackgroundResource(BackgroundDrawableId);
        }

        if (DescriptionColorId != 0) {
            _sectionDescription.setTextColor(DescriptionColorId);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.InfoSectionControl);

        // An attribute that is absent leaves its field at 0.
        if (a.hasValue(R.styleable.InfoSectionControl_sectionImage)) {
            SectionImageId = a.getResourceId(R.styleable.InfoSectionControl_sectionImage, 0);
        }
        if (a.hasValue(R.styleable.InfoSectionControl_sectionBackground)) {
            BackgroundDrawableId = a.getResourceId(R.styleable.InfoSectionControl_sectionBackground, 0);
        }
        if (a.hasValue(R.styleable.InfoSectionControl_sectionDescriptionColor)) {
            DescriptionColorId = a.getColor(R.styleable.InfoSectionControl_sectionDescriptionColor, 0);
        }

        setupView(context);
    }
}
