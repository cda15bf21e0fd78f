/*
 * Computes body composition values for one user by handing the stored height, sex, age, weight and
 * resistance to CSStandardAlgorithm, behind a usage and activation check. setUserInfo must come
 * first: it stores the inputs and runs checkAuth, which sets authState from the IsActivate flag
 * and the UseCount value read through class a. The gated getters then return 0 whenever authState
 * is b.a. Authorize sends a code through ApiImpl, and ActivateCallback writes the answer back into
 * authState.
 */
package com.solbevio.healthscale;

import android.content.Context;
import android.util.Log;

import com.solbevio.a.a;
import com.solbevio.engine.ApiImpl;
import com.solbevio.health.CSStandardAlgorithm;

import java.util.Date;

public class CsAlgoBuilderEx
{
    private Context context;
    /**
     * Passed as the last argument to every CSStandardAlgorithm call and never changed in this
     * class.
     */
    private int year = 2017;
    private float height;
    private byte sex;
    private int age;
    private float weight;
    private float resistance;
    /**
     * Package-private so ActivateCallback can set it; checkAuth overwrites it on every setUserInfo
     * call.
     */
    int authState = b.c;

    /**
     * Sends nothing when IsActivate already reads true; the code is upper-cased first, and the
     * outcome reaches the event only through ActivateCallback.
     */
    public void Authorize(String code, ScaleActivateStatusEvent event)
    {
        if (!a.b("IsActivate"))
            (new ApiImpl(context)).activateSdk(code.toUpperCase(), new ActivateCallback(this, event));
    }

    public boolean getAuthStatus()
    {
        return a.b("IsActivate");
    }

    // Counts trial uses and sets the auth state; once the limit is passed results are blocked
    private void checkAuth()
    {
        int count = a.a("UseCount");
        boolean activate = a.b("IsActivate");
        Log.i("CsAlgoBuilderEx", "Count:" + String.valueOf(count) + " Activate:" + String.valueOf(activate));
        if (activate)
        {
            Log.i("CsAlgoBuilderEx", "Activated!");
            authState = b.b;
        }
        else if (count > 500)
        {
            authState = b.a;
            Log.i("CsAlgoBuilderEx", "Exceed max limit!");
        }
        else
        {
            // A stored count of 500 still passes and becomes 501; the next call then sees 501 >
            // 500 and blocks.
            count += 1;
            a.a("UseCount", count);
            authState = b.c;
            Log.i("CsAlgoBuilderEx", "Trial version!");
        }
    }

    public int getUsedCount()
    {
        return a.a("UseCount");
    }

    public CsAlgoBuilderEx(Context context)
    {
        this.context = context;
        new a(context.getApplicationContext());
    }

    /**
     * Each getter from here to getTF, except getSLMPercent, builds a new CSStandardAlgorithm per
     * call and returns 0 only when authState is b.a.
     */
    public float getBFR()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getBFR(height, sex, weight, age, resistance, year);
    }

    public float getFM()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getFM(height, sex, weight, age, resistance, year);
    }

    public float getLBM()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getLBM(height, sex, weight, age, resistance, year);
    }

    public float getSLM()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getSLM(height, sex, weight, age, resistance, year);
    }

    public float getSLMPercent()
    {
        // Built on getSLM, so it is 0 when blocked; with weight 0 the float division gives NaN or
        // Infinity, and SLM 40 with weight 80 gives 50.
        return getSLM() / weight * 100.0F;
    }

    public float getTFR()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getTFR(height, sex, weight, age, resistance, year);
    }

    public float getMSW()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getMSW(height, sex, weight, age, resistance, year);
    }

    public float getSMM()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getSMM(height, sex, weight, age, resistance, year);
    }


    public float getBMR()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getBMR(height, sex, weight, age, resistance, year);
    }


    public float getEXF()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getEXF(height, sex, weight, age, resistance, year);
    }

    public float getInF()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getInF(height, sex, weight, age, resistance, year);
    }

    public float getFC()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getFC(height, sex, weight, age, resistance, year);
    }

    public float getMC()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getMC(height, sex, weight, age, resistance, year);
    }

    public float getPM()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getPM(height, sex, weight, age, resistance, year);
    }

    public float getOD()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getOD(height, sex, weight, age, resistance, year);
    }

    public float getWC()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getWC(height, sex, weight, age, resistance, year);
    }

    public float getVFR()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getVFR(height, sex, weight, age, resistance, year);
    }

    public float getEE()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getEE(height, sex, weight, age, resistance, year);
    }

    public float getScore()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getScore(height, sex, weight, age, resistance, year);
    }

    public float getBodyAge()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getBodyAge(height, sex, weight, age, resistance, year);
    }

    public float getTF()
    {
        return authState == b.a ? 0.0F : new CSStandardAlgorithm().getTF(height, sex, weight, age, resistance, year);
    }

    public void setUserInfo(float height, byte gender, int age, float weight, float resistance)
    {
        this.height = height;
        this.sex = gender;
        this.age = age;
        this.weight = weight;
        // Runs on every call, so each unactivated call under the limit raises UseCount by one.
        checkAuth();
        this.resistance = resistance;
    }

    /**
     * Returns the resistance after calResistance, the same value the getters then use.
     */
    public float setUserInfo(float height, byte sex, int age, float weight, float r, Date time, float oldR, Date oldTime)
    {
        this.height = height;
        this.weight = weight;
        this.sex = sex;
        this.age = age;
        checkAuth();
        // Whole minutes between the readings, truncated, so 95 seconds gives 1; a time earlier
        // than oldTime gives a negative value, which still counts as within 30.
        long timeDif = (time.getTime() - oldTime.getTime()) / 1000L / 60L;
        this.resistance = calResistance(timeDif, r, oldR);
        return this.resistance;
    }

    // Pulls a new resistance toward the previous one when both were measured within 30 minutes
    private float calResistance(long offsetM, float o, float oldO)
    {
        // Zero readings are not smoothed, and equal readings need no change.
        if (o == 0f || oldO == 0f || o == oldO)
            return o;
        if (offsetM > 30)
            return o;
        // Smaller jumps lean harder toward oldO: with oldO 500, o 520 gives 500 + 20/16 = 501.25,
        // o 540 gives 500 + 40/2 = 520, and o 580 gives (1740 + 500)/4 = 560.
        float dif = o - oldO;
        if (dif <= 24 && dif > 0)
            return oldO + dif / 16f;
        else if (dif < 0 && dif >= -24)
            return oldO + dif / 16f;
        else if (dif > 24 && dif <= 32)
            return oldO + dif / 4f;
        else if (dif < -24 && dif >= -32)
            return oldO + dif / 4f;
        else if (dif > 32 && dif <= 64)
            return oldO + dif / 2f;
        else if (dif < -32 && dif >= -64)
            return oldO + dif / 2f;
        else if (dif > 64 && dif <= 89)
            return (o * 3 + oldO) / 4f;
        else if (dif < -64 && dif >= -89)
            return (o * 3 + oldO) / 4f;
        // Reached when the jump is larger than 89 either way, so o 600 against oldO 500 returns
        // 600.
        return o;
    }

    public float getBW()
    {
        // Only sex 1 takes the first formula: height 170 gives (170 - 80) * 0.7 = 63, while any
        // other sex value with height 160 gives (160 - 70) * 0.6 = 54.
        if (sex == 1)
            return (height - 80.0F) * 0.7F;
        return (height - 70.0F) * 0.6F;
    }
}
