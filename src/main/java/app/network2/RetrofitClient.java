package app.network2;

import i.a0;
import i.d0;
import i.g0;
import i.i0;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import m.u;

public class RetrofitClient {

    /**
     * Shared by every caller and null until the first Getnative call.
     */
    public static u retrofit;


    /**
     * Builds the instance only on the first call; later calls return the cached one unchanged.
     */
    public static u Getnative() {
        if (retrofit == null) {

            u.b_2 builder = new u.b_2()
                    .c("https://ads.example/api/temp-ads/");

            d0.b_2 builder1 = new d0.b_2();
            // intercept adds an Authorization and a content-type header to each request it
            // handles.
            builder1.a(new a0() {
                @Override
                public i0 intercept(a_2 chain) throws IOException {
                    g0.a_2 newrequest = chain.j().g();
                    newrequest.a("Authorization", "AUTHORIZATION_KEY_PLACEHOLDER");
                    newrequest.a("content-type", "application/json");
                    return chain.d(newrequest.b());
                }
            });
            builder1.d(100, TimeUnit.SECONDS);
            builder1.e(100, TimeUnit.SECONDS);

            builder.g(builder1.b());
            builder.b(m.a0.a.a_2.f());
            retrofit = builder.e();

        }
        return retrofit;
    }


}
