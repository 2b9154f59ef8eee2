/*
 * Holds one timer entry of a scenario: its type, day, month, hour and minute, with zero-padded
 * string views of them. The day field doubles as a weekday bitmask that is changed bit by bit and
 * unpacked into a seven-element array. The month field also carries an astronomic code. A value
 * from the BeforeSunrise code through the AfterSunset code marks an astronomic timer.
 * setAstronomicType switches between that mode and a plain month, and resets the time when the
 * mode changes.
 */
package com.oblerio.v7.classes.scenarioTimer;

import com.oblerio.v7.utils.Utils;

public class TimerScenario {

    private int mScenarioNumber;
    private TimerType mTimerType;
    private int mDay;
    private int mMonth;
    private int mHour;
    private int mMinute;
    /**
     * Scratch array that is rebuilt on each getDayOfWeek call; the constructor leaves it null.
     */
    private int[] mDayOfWeek;

    public TimerScenario(int aScenarioNumber,
                         TimerType aTimerType,
                         int aDay,
                         int aMonth,
                         int aHour,
                         int aMinute){
        mScenarioNumber = aScenarioNumber;
        mTimerType = aTimerType;
        mDay = aDay;
        mMonth = aMonth;

        mHour = aHour;
        mMinute = aMinute;

    }

    public int getScenarioNumber() {
        return mScenarioNumber;
    }


    public TimerType getTimerType() {
        return mTimerType;
    }

    public void setTimerType(TimerType aTimerType) {
        this.mTimerType = aTimerType;
    }

    public String getDayStr(){
        return Utils.getNumberWithZero(mDay);
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int mDay) {
        this.mDay = mDay;
    }
    public void setDayOn(int aPosition){

        // Adds 2^aPosition to the day mask. For example, position 3 adds 8 and turns a mask of 1
        // into 9, which switches bit 3 on when it was off.
        this.mDay+= (int) Math.pow(2, aPosition);

    }
    public void setDayOff(int aPosition){

        this.mDay-= (int) Math.pow(2, aPosition);

    }


    public int[] getDayOfWeek() {
        mDayOfWeek = new int[7];
        for(int i = 0; i < 7; i++){
            // Element i is bit i of mDay, so a mask of 5 gives 1,0,1,0,0,0,0.
            mDayOfWeek[i]=getBit(i);
        }
        return  mDayOfWeek;
    }


    private int getBit(int n)
    {
        return (this.mDay >> n) & 1;
    }

    public String getMonthStr(){
        return Utils.getNumberWithZero(mMonth);
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int aMonth) {
        this.mMonth = aMonth;
    }

    public String getHourStr(){
        return Utils.getNumberWithZero(getHour());
    }


    public int getHour() {
        return mHour;
    }

    public void setHour(int aHour) {
        this.mHour = aHour;
    }

    public String getMinuteStr(){
        return Utils.getNumberWithZero(getMinute());
    }

    public int getMinute() {
        return mMinute;
    }

    public void setMinutes(int aMinute) {
        this.mMinute = aMinute;
    }

    public boolean getIsAstronomic(){
        // True only for the four codes BeforeSunrise through AfterSunset, which are 240 to 243;
        // NONE and ordinary months fall outside that range.
        return mMonth >= AstronomicType.BeforeSunrise.getValue() && mMonth <= AstronomicType.AfterSunset.getValue();
    }

    public AstronomicType getAstronomicType(){
        for(int i = 0; i < AstronomicType.values().length; i++){
            if(AstronomicType.values()[i].getValue()==mMonth){
                return AstronomicType.values()[i];
            }
        }
        return AstronomicType.NONE;
    }

    public void setAstronomicType(AstronomicType aAstronomicType){
        // The time is zeroed only when the call crosses between astronomic and plain mode;
        // choosing NONE stores month 1.
        if((getIsAstronomic() && aAstronomicType==AstronomicType.NONE)||
                (!getIsAstronomic() && aAstronomicType!=AstronomicType.NONE)){
            mHour = 0;
            mMinute=0;
        }

        if(aAstronomicType==AstronomicType.NONE){
            mMonth=1;
        }else {
            mMonth=aAstronomicType.getValue();
        }

    }


}
