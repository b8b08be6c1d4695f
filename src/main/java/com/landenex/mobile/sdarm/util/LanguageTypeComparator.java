/*
 * Orders LanguageType values alphabetically by fullName(), ignoring case when comparing.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.type.LanguageType;

import java.util.Comparator;

public class LanguageTypeComparator  implements Comparator<LanguageType>
{

    @Override
    public int compare( LanguageType langType1, LanguageType langType2 )
    {
        return langType1.fullName().compareToIgnoreCase( langType2.fullName() );
    }

}
